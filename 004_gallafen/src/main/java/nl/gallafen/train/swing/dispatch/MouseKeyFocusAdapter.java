/*
 * Base ToolPainter whose painting, mouse, key and focus handlers are all empty, so a subclass
 * overrides only the ones it needs. Its one built-in behaviour is a tooltip taken from the layout
 * element under the pointer.
 */
package nl.gallafen.train.swing.dispatch;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackLayout;

public abstract class MouseKeyFocusAdapter implements ToolPainter {
   /**
    * Shared cell size constants for subclasses, both 21.
    */
   protected static final int ROW_HEIGHT = 21;
   protected static final int COLUMN_WIDTH = 21;
   protected TrackLayout hitMap;

   public void onToolChanged(TrackLayout layout) {
      this.hitMap = layout;
   }

   public void paintBackground(Graphics2D g, SymbolStyle style, JComponent component) {
   }

   public void paintOverlay(Graphics2D g, SymbolStyle style, JComponent component) {
   }

   public String getTooltip(int x, int y, MouseEvent event) {
      // onToolChanged must have run first, because hitMap starts null. With no element at (x, y)
      // the tooltip is null; otherwise the element describes that spot itself.
      LayoutElement element = this.hitMap.getItemAt(x, y, true);
      return element != null ? element.describeAt(x, y, event) : null;
   }

   public void mousePressed(int x, int y, MouseEvent event) {
   }

   public void mouseReleased(int x, int y, MouseEvent event) {
   }

   public void mouseClicked(int x, int y, MouseEvent event) {
   }

   public void mouseEntered(int x, int y, MouseEvent event) {
   }

   public void mouseExited(int x, int y, MouseEvent event) {
   }

   public void keyPressed(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
   }

   public void focusGained(FocusEvent event) {
   }

   public void focusLost(FocusEvent event) {
   }
}

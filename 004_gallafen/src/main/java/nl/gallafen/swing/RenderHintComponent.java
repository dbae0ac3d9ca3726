package nl.gallafen.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A component that paints its content with anti-aliasing for shapes and text; subclasses paint
 * in {@link #paintContent(Graphics2D, Rectangle)}.
 */
public abstract class RenderHintComponent extends JComponent {

  private static final long serialVersionUID = -2318906126483871462L;

  /**
   * Paints on a copy of the graphics with the rendering hints set, so the caller's graphics keep
   * their settings.
   */
  @Override
  protected void paintComponent(Graphics g) {
    final Graphics2D g2 = (Graphics2D) g.create();
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      final Insets insets = getInsets();
      final Rectangle area = new Rectangle(insets.left, insets.top,
          getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
      paintContent(g2, area);
    } finally {
      g2.dispose();
    }
  }

  /**
   * Paints the content.
   *
   * @param g the graphics, with anti-aliasing on
   * @param area the area inside the border
   */
  protected abstract void paintContent(Graphics2D g, Rectangle area);
}

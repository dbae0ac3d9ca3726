/*
 * Shows an icon in a fixed-size JLabel, through a ScaledIcon drawn at a set width and height. The
 * size is worked out once, in the constructor, from the scaled icon's size plus 1 plus the insets,
 * so later icon changes keep the same box. Passing null to setIcon brings back the icon given at
 * construction.
 */
package nl.gallafen.swing.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import nl.gallafen.swing.icon2.ScaledIcon;

public final class IconLabel
   implements ComponentProvider
{
   private final JLabel label;
   private final javax.swing.Icon baseIcon;
   private final ScaledIcon icon;
   private final Insets insets;

   public IconLabel(Icon icon, Insets insets)
   {
      // The icon's own size is used, so the icon must not be null here.
      this(icon, icon.getIconWidth(), icon.getIconHeight(), insets);
   }

   public IconLabel(Icon icon, int width, int height, Insets insets)
   {
      this.baseIcon = icon;
      this.insets = insets;
      this.icon = new ScaledIcon(width, height);
      this.icon.setIcon(icon);
      label = new JLabel();
      label.setIcon(this.icon);
      label.setIconTextGap(0);
      label.setBackground(Color.LIGHT_GRAY);
      updateSize();
   }

   private void updateSize()
   {
      final int IF = 1;
      // If the scaled icon reports 16 by 16 and every inset is 2, each side comes to 16 + 1 + 2 +
      // 2 = 21.
      int width = icon.getIconWidth() + IF + insets.left + insets.right;
      int height = icon.getIconHeight() + IF + insets.top + insets.bottom;
      Dimension newSize = new Dimension(width, height);
      // Minimum, preferred and current size are all set to the same box, so layouts don't shrink
      // the label below it.
      label.setMinimumSize(newSize);
      label.setPreferredSize(newSize);
      label.setSize(newSize);
   }

   @Override
   public JComponent getComponent()
   {
      return label;
   }

   public void setBorder(Border aBorder)
   {
      label.setBorder(aBorder);
   }

   public void setIcon(javax.swing.Icon aIcon)
   {
      if(aIcon != null)
      {
         icon.setIcon(aIcon);
      }
      else
      {
         icon.setIcon(baseIcon);
      }
   }

   public void setToolTip(String aToolTip)
   {
      label.setToolTipText(aToolTip);
   }

   public void refresh()
   {
      label.repaint();
   }

   public void addMouseListener(MouseListener listener)
   {
      label.addMouseListener(listener);
   }
}

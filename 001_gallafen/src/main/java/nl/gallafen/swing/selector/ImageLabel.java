/*
 * Wraps a JLabel that shows an image through an ImageBoxIcon whose size is fixed at construction.
 * Callers can change the image, border, tooltip and click handling, while the label's size stays
 * pinned.
 */
package nl.gallafen.swing.selector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.swing.form.ComponentProvider;

public final class ImageLabel implements ComponentProvider {

    private final JLabel label;
    private final Insets insets;
    private final ImageBoxIcon image;

    public ImageLabel(int width, int height, Insets insets) {
        this.image = new ImageBoxIcon(width, height);

        this.insets = insets;
        this.label = new JLabel();
        this.label.setIcon(this.image);
        this.label.setIconTextGap(0);
        this.label.setBackground(Color.LIGHT_GRAY);

        updateSize();
    }

    private void updateSize() {
        // Sets the minimum, preferred, maximum and current size to one value so layouts cannot
        // stretch the label. The value is the icon size plus one pixel plus the insets: a 64x48
        // icon with insets of 2 gives 69x53.
        int w = image.getIconWidth() + 1 + insets.left + insets.right;
        int h = image.getIconHeight() + 1 + insets.top + insets.bottom;

        Dimension dim = new Dimension(w, h);

        this.label.setMinimumSize(dim);
        this.label.setPreferredSize(dim);
        this.label.setMaximumSize(dim);
        this.label.setSize(dim);
    }

    @Override
    public JComponent getComponent() {
        return this.label;
    }

    public void setBorder(Border b) {
        this.label.setBorder(b);
    }

    public void setImage(BufferedImage newImage) {
        this.image.setImage(newImage);
        // Repaint is needed because the icon's image changed without the label being told.
        this.label.repaint();
    }

    public void setImageFrom(ImageFile itemImage) {
        // The file's image must be a BufferedImage, or the cast throws ClassCastException.
        this.setImage((BufferedImage) itemImage.getImage());
    }

    public void setTooltip(String tooltip) {
        this.label.setToolTipText(tooltip);
    }

    public void addClickListener(MouseListener listener) {
        this.label.addMouseListener(listener);
    }
}

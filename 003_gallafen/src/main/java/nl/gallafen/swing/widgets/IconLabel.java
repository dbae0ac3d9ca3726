/*
 * Shows a fixed-size image box in a JLabel. The label's minimum, preferred, maximum and current
 * sizes are all set once at construction to the icon size plus one pixel and the given insets;
 * setImage only replaces the picture and repaints.
 */
package nl.gallafen.swing.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.ImageSource;

public final class IconLabel implements Viewable {
	private final JLabel label;
	private final Insets insets;
	private final ImageBoxIcon icon;

	public IconLabel(final int width, final int height, final Insets insets) {
		icon = new ImageBoxIcon(width, height);
		this.insets = insets;
		label = new JLabel();
		label.setIcon(icon);
		label.setIconTextGap(0);
		label.setBackground(Color.LIGHT_GRAY);
		updateSize();
	}

	/**
	 * For example, an icon reporting 32 by 24 with insets of 2 on every side gives 37 by 29. The
	 * insets only enlarge the size here; no border is made from them.
	 */
	private void updateSize() {
		final int w = icon.getIconWidth();
		final int h = icon.getIconHeight();
		final int width = w + 1 + insets.left + insets.right;
		final int height = h + 1 + insets.top + insets.bottom;
		final Dimension d = new Dimension(width, height);
		label.setMinimumSize(d);
		label.setPreferredSize(d);
		label.setMaximumSize(d);
		label.setSize(d);
	}

	@Override
	public JComponent getComponent() {
		return label;
	}

	public void setBorder(final Border border) {
		label.setBorder(border);
	}

	public void setImage(final BufferedImage image) {
		icon.setImage(image);
		label.repaint();
	}

	public void setImageFromSource(final ImageSource source) {
		// The source must return a BufferedImage, or this cast throws ClassCastException.
		final BufferedImage image = (BufferedImage) source.getImage();
		setImage(image);
	}

	public void setToolTip(final String toolTip) {
		label.setToolTipText(toolTip);
	}

	public void addMouseListener(final MouseListener listener) {
		label.addMouseListener(listener);
	}
}

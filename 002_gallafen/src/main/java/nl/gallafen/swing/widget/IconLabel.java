/*
 * Wraps a JLabel around an ImageBoxIcon and pins the label to one fixed size worked out from the
 * icon and margin, so layouts can neither shrink nor stretch it. Images set later go into that
 * same icon and trigger a repaint, leaving the size as it was.
 */
package nl.gallafen.swing.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.train.model.ImageResource;

/**
 * A fixed-size JLabel that shows an image icon.
 *
 */
public final class IconLabel implements Viewable {
	
	private final JLabel label;
	private final Insets margin;
	private final ImageBoxIcon icon;
	
	public IconLabel(final int width, final int height, final Insets margin) {
		
		this.icon = new ImageBoxIcon(width, height);
		this.margin = margin;
		
		this.label = new JLabel();
		this.label.setIcon(this.icon);
		this.label.setIconTextGap(0);
		this.label.setBackground(Color.LIGHT_GRAY);
		
		updateSize();
	}
	
	/**
	 * Each axis adds one pixel plus both margins: an icon reporting 100x80 with a margin of 2 on
	 * every side gives a 105x85 label, and all four size setters get that same value.
	 */
	private void updateSize() {
		final int w = this.icon.getIconWidth() + 1 +
				  this.margin.left + this.margin.right,
				h = this.icon.getIconHeight() + 1 +
						this.margin.top + this.margin.bottom;
		final Dimension d = new Dimension(w, h);
		
		this.label.setMinimumSize(d);
		this.label.setPreferredSize(d);
		this.label.setMaximumSize(d);
		this.label.setSize(d);
	}
	
	
	@Override
	public JComponent getComponent() {
		return this.label;
	}
	
	
	public void setBorder(final Border border) {
		this.label.setBorder(border);
	}
	
	/**
	 * Passes the supplied image to the icon and repaints the label.
	 */
	public void setImage(final BufferedImage img) {
		this.icon.setImage(img);
		this.label.repaint();
	}
	
	public void setImageHolder(final ImageResource holder) {
		// The holder's data must be a BufferedImage, or the cast throws ClassCastException.
		this.setImage((BufferedImage) holder.getData());
	}
	
	public void setToolTip(final String tt) {
		this.label.setToolTipText(tt);
	}
	
	public void addMouseListener(final MouseListener ml) {
		this.label.addMouseListener(ml);
	}
	
}

package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.swing.images.ImageCache;

/**
 * An icon for a JToggleButton that shows a rendered text image,
 * or a short label when no image is available.
 *
 */
public final class ToggleIcon extends SizedIcon {
	
	private static final long serialVersionUID = 4075119247513548503L;
	
	private static final Color SELECTED_COLOR = new Color(160, 192, 240); // kinda soft blue
	
	private static final Color TEXT_COLOR = Color.BLACK;
	
	private final String text;
	
	private boolean selected;
	
	public ToggleIcon(final IconSize size) {
		this(size, -1);
	}
	
	public ToggleIcon(final IconSize size, final int num) {
		super(size);
		
		// A negative number shows "?"; otherwise the label reads "f" plus the number, e.g. 3 gives
		// "f3".
		this.text = num < 0 ? "?" : "f" + num;
		this.selected = true;
	}
	
	
	/**
	 * By default a ToggleIcon's state is "selected".
	 * It becomes 'not selected' when a non-empty text is set.
	 */
	public boolean isSelected() {
		return this.selected;
	}
	
	/**
	 * Renders the channel's text as the image of this icon; when the channel is
	 * null, the images are cleared.
	 *
	 * @param channel the data for this JToggleButton
	 */
	public void setValue(final Channel channel) {
		updateText(channel != null ? channel.getNote() : "");
	}
	
	private void updateText(final String str) {
		if (str.isEmpty()) {
			// No text means no image, so the fallback label is drawn instead.
			setImages(null, null);
			this.selected = true;
		} else {
			final int pix = getSizeValue();
			
			setImages(
					ImageCache.loadFunctionImage(str, pix),
							hiDpi ? ImageCache.loadFunctionImage(str, pix << 1) : null);
			this.selected = false;
		}
	}
	
	public String getText() {
		return this.text;
	}
	
	private static boolean isPressed(final Component c) {
		
		if (c instanceof JToggleButton) {
			final ButtonModel bm = ((JToggleButton) c).getModel();
			
			return bm.isSelected() || bm.isPressed();
		}
		
		return false;
	}
	
	/**
	 * Paints a selection background when the button is pressed, then the image,
	 * or the centered text when no image is painted.
	 *
	 * @param component Component the Component we're drawing in
	 * @param g         Graphics
	 * @param x         the x coordinate of the icon's top-left corner
	 * @param y         the y coordinate of the icon's top-left corner
	 */
	@Override
	public synchronized void paintIcon(final Component component,
									   final Graphics g,
									   final int x,
									   final int y) {
		
		final boolean sel = isPressed(component);
		
		if (sel) {
			int h = component.getHeight();
			int w = component.getWidth();
			
			g.setColor(SELECTED_COLOR);
			// The rounded background uses the component's full size, not the icon's x and y,
			// leaving a one-pixel inset.
			g.fillRoundRect(1, 1, w - 2, h - 2, 8, 8);
		}
		
				
		// draw the text when there is no image to show
		if (this.selected || !paintImage(g, x, y)) {
			Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
			
			int s = getSizeValue();
			FontMetrics fm = g2.getFontMetrics();
			
			// Centers the text in a square of the icon's pixel size, e.g. size 16 and width 10
			// gives an x offset of 3.
			float dX = x + (s - fm.stringWidth(this.text)) / 2F,
					dY = y + fm.getAscent() + (s - fm.getHeight()) / 2F;
			
			g2.setColor(component.isEnabled() ?
					(sel ? TEXT_COLOR : component.getForeground()) : Color.GRAY);
			g2.drawString(this.text, dX, dY);
			// The copied Graphics is disposed so the caller's context is left unchanged.
			g2.dispose();
		}
	}
	
}

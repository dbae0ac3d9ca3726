/*
 * Icon for a numbered slot that shows an image looked up by the item's image name. When there is
 * no image, it draws a short centred label instead: "f" plus the index, or "?" for a negative
 * index. When painted on a toggle button that is selected or pressed, a light blue rounded
 * rectangle is filled behind it. With hiDpi set, a second image at double size is loaded alongside
 * the normal one.
 */
package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.Function2;

public final class LabelIcon extends SizedIcon {

	private static final long serialVersionUID = 4075119247513548503L;

	private static final Color highlightColor = new Color(160, 192, 240);
	private static final Color selectedColor = Color.BLACK;

	private final String text;
	private boolean empty;

	public LabelIcon(IconSize size) {
		this(size, -1);
	}

	public LabelIcon(IconSize size, int index) {
		super(size);
		// Example: index 3 gives "f3", and the one-argument constructor's -1 gives "?".
		text = index < 0 ? "?" : ("f" + index);
		empty = true;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setItem(final Function2 item) {
		// A null item is treated like an empty name, which clears both images.
		setLabelText(item != null ? item.getImageName() : "");
	}

	private void setLabelText(final String text) {
		if (text.isEmpty()) {
			setImages(null, null);
			empty = true;
		} else {
			int size = getSizeValue();
			setImages(nl.gallafen.train.swing.images.ImageCache.loadFunctionImage(text, size),
					hiDpi ? nl.gallafen.train.swing.images.ImageCache.loadFunctionImage(text, size << 1) : null);
			empty = false;
		}
	}

	public String getText() {
		return text;
	}

	private static boolean isActive(Component c) {
		if (c instanceof JToggleButton) {
			ButtonModel m = ((JToggleButton) c).getModel();
			return m.isSelected() || m.isPressed();
		}
		return false;
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		boolean b = isActive(c);
		if (b) {
			int h = c.getHeight();
			int w = c.getWidth();
			g.setColor(highlightColor);
			// Drawn in the component's own coordinates, inset by 1 pixel, not at the icon's x and
			// y.
			g.fillRoundRect(1, 1, w - 2, h - 2, 8, 8);
		}
		// Falls through to drawing the text when there is no image or when paintImage reports it
		// drew nothing.
		if (!empty && paintImage(g, x, y)) {
			return;
		}
		Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
		int w = getSizeValue();
		FontMetrics fm = g2.getFontMetrics();
		// Centres the text in a square of side w: for example w = 24 and a string width of 10
		// gives x + 7. The baseline is the ascent plus half the spare height.
		float tw = x + (w - fm.stringWidth(text)) / 2f;
		float th = y + fm.getAscent() + (w - fm.getHeight()) / 2f;
		// Gray when disabled, black when the button is active, otherwise the component's
		// foreground.
		g2.setColor(c.isEnabled() ? (b ? selectedColor : c.getForeground()) : Color.GRAY);
		g2.drawString(text, tw, th);
		g2.dispose();
	}

}

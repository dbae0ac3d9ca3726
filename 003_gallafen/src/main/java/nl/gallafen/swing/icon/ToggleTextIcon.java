/*
 * Draws a square icon for a toggle button showing either a label or a function item's image. The
 * label is "f" plus the function number, or "?" when there is none. When the button is selected or
 * pressed, a rounded highlight is first filled across the component. setItem switches modes by
 * loading or clearing the images. Painting falls back to the label when no image loaded.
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
import nl.gallafen.train.swing.images.ImageCache;

/**
 * An icon that renders a text label, with a highlighted background when shown
 * on a toggle button that is selected or pressed; it can also render an image
 * that belongs to a function item instead of the text.
 */
public final class ToggleTextIcon extends SizedIcon {
	private static final long serialVersionUID = 4075119247513548503L;

	private static final Color selectedColor = new Color(160, 192, 240);
	private static final Color selectedTextColor = Color.BLACK;

	private final String text;
	private boolean drawText;

	public ToggleTextIcon(IconSize size) {
		this(size, -1);
	}

	public ToggleTextIcon(IconSize size, int functionNumber) {
		super(size);
		// A negative number means no function, giving "?"; function 3 gives "f3".
		this.text = functionNumber < 0 ? "?" : 'f' + String.valueOf(functionNumber);
		this.drawText = true;
	}

	public boolean isDrawText() {
		return drawText;
	}

	public void setItem(Function2 item) {
		// A null item is handled like an empty image name: images are cleared and text mode
		// returns.
		setText(item != null ? item.getImageName() : "");
	}

	private void setText(String text) {
		if (text.isEmpty()) {
			setImages(null, null);
			drawText = true;
		} else {
			int size = getSizeValue();
			setImages(ImageCache.loadFunctionImage(text, size), hiDpi ? ImageCache.loadFunctionImage(text, size << 1) : null);
			drawText = false;
		}
	}

	public String getText() {
		return text;
	}

	private static boolean isActive(Component component) {
		if (component instanceof JToggleButton) {
			ButtonModel model = ((JToggleButton) component).getModel();
			return model.isSelected() || model.isPressed();
		}
		return false;
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		boolean active = isActive(c);
		if (active) {
			int h = c.getHeight();
			int w = c.getWidth();
			g.setColor(selectedColor);
			// The highlight ignores x and y, covering the component with a 1-pixel inset in its
			// own coordinates.
			g.fillRoundRect(1, 1, w - 2, h - 2, 8, 8);
		}

		if (drawText || !paintImage(g, x, y)) {
			Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
			int size = getSizeValue();
			FontMetrics fm = g2.getFontMetrics();
			float textX = x + (size - fm.stringWidth(text)) / 2f;
			float textY = y + fm.getAscent() + (size - fm.getHeight()) / 2f;
			// Disabled components get gray text; enabled ones get black while active, otherwise
			// their foreground.
			g2.setColor(c.isEnabled() ? active ? selectedTextColor : c.getForeground() : Color.GRAY);
			g2.drawString(text, textX, textY);
			g2.dispose();
		}
	}
}

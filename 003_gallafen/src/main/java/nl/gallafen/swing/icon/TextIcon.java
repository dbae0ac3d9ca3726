package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;

/**
 * An icon that centers a text within its area.
 */
public final class TextIcon implements Icon {
	private int width;
	private int height;
	private String text;
	private Color color;
	private Font font;

	/**
	 * Constructs a square text icon of the given {@code size}.
	 *
	 * @param size the size of one side of the icon.
	 */
	public TextIcon(IconSize size) {
		this(size, null, null, null);
	}

	/**
	 * Constructs a text icon of the given {@code width} and {@code height}.
	 *
	 * @param width  the width, in pixels.
	 * @param height the height, in pixels.
	 */
	public TextIcon(int width, int height) {
		this(width, height, null, null, null);
	}

	/**
	 * Constructs a square icon with the given {@code character}, {@code color}
	 * and {@code font}.
	 *
	 * @param size      the size.
	 * @param character the character to display.
	 * @param color     the color to use.
	 * @param font      the font to use.
	 */
	public TextIcon(IconSize size, char character, Color color, Font font) {
		this(size.getSize(), size.getSize(), String.valueOf(character), color, font);
	}

	/**
	 * Constructs a square icon with the given {@code text}, {@code color} and
	 * {@code font}.
	 *
	 * @param size  the size.
	 * @param text  the text to display.
	 * @param color the color to use.
	 * @param font  the font to use.
	 */
	public TextIcon(IconSize size, String text, Color color, Font font) {
		this(size.getSize(), size.getSize(), text, color, font);
	}

	/**
	 * Constructs a text icon with the given {@code text}, {@code color} and
	 * {@code font}.
	 *
	 * @param width  the width.
	 * @param height the height.
	 * @param text   the text to display.
	 * @param color  the color to use.
	 * @param font   the font to use.
	 */
	public TextIcon(int width, int height, String text, Color color, Font font) {
		this.width = width;
		this.height = height;
		this.text = text;
		this.color = color;
		this.font = font;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	@Override
	public int getIconWidth() {
		// The reported size is one pixel larger than the area the text is centered in, so a 16
		// pixel icon reports 17 by 17.
		return width + 1;
	}

	@Override
	public int getIconHeight() {
		return height + 1;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Nothing is drawn for a null text or a zero or negative size, which the constructors
		// taking only a size produce until setText is called.
		if (width <= 0 || height <= 0 || text == null)
			return;

		// The copied antialiased graphics context is disposed afterwards, so the font and color
		// changes do not leak to the caller.
		Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
		// A null color or font falls back to the component's foreground and font; with a null
		// component, these fallbacks throw.
		g2.setColor(color != null ? color : c.getForeground());
		g2.setFont(font != null ? font : c.getFont());

		FontMetrics fm = g2.getFontMetrics();
		int tw = fm.stringWidth(text);
		// Centers the text horizontally inside width, not inside the reported width + 1.
		float tx = x + (width - tw) / 2f;
		// The baseline sits at the ascent, moved by half the spare height; with height 16 and a 14
		// pixel font height, it is y + ascent + 1.
		float ty = y + fm.getAscent() + (height - fm.getHeight()) / 2f;
		g2.drawString(text, tx, ty);
		g2.dispose();
	}
}

package nl.gallafen.train.board.item;

import java.awt.Color;
import java.awt.Font;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * A text on the switchboard, written in a style; reversed, it reads from bottom to top.
 */
public class TextItem extends CellItem {
	private final TextStyle style;
	private boolean reversed;
	private String text = "";
	private Color2 color;
	private Font2 font;
	private Direction direction = Direction.HORIZONTAL;
	private Alignment horizontalAlign = Alignment.CENTER;
	private Alignment verticalAlign = Alignment.CENTER;

	public TextItem(TextStyle style) {
		this.style = style;
		Color c = style.getColor();
		color = c != null ? Color2.fromArgb(c.getRGB()) : Color2.BLACK;
		Font f = style.getFont();
		font = f != null ? Font2.of(f.getFamily(), f.getSize()) : Font2.of(Font.DIALOG, 12);
	}

	public TextStyle getStyle() {
		return style;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Color2 getColorValue() {
		return color;
	}

	public void setColorValue(Color2 color) {
		this.color = color;
	}

	public Font2 getFont() {
		return font;
	}

	public void setFont(Font2 font) {
		this.font = font;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Alignment getHorizontalAlign() {
		return horizontalAlign;
	}

	public Alignment getVerticalAlign() {
		return verticalAlign;
	}

	public void setAlignment(Alignment horizontal, Alignment vertical) {
		this.horizontalAlign = horizontal;
		this.verticalAlign = vertical;
	}

	@Override
	public Item copy() {
		TextItem copy = placeCopy(new TextItem(style));
		copy.setReversed(reversed);
		copy.setText(text);
		copy.setColorValue(color);
		copy.setFont(font);
		copy.setDirection(direction);
		copy.setAlignment(horizontalAlign, verticalAlign);
		return copy;
	}
}

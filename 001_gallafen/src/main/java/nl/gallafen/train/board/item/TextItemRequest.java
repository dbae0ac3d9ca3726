package nl.gallafen.train.board.item;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.board.edit.TextRequest;

/**
 * The text of a text item, edited in the text dialog; the dialog's font is the item's font.
 */
public final class TextItemRequest implements TextRequest {
	private final TextItem item;

	public TextItemRequest(TextItem item) {
		this.item = item;
	}

	@Override
	public String getText() {
		return item.getText();
	}

	@Override
	public void setText(String text) {
		item.setText(text);
	}

	@Override
	public Color2 getColorValue() {
		return item.getColorValue();
	}

	@Override
	public void setColorValue(Color2 color) {
		item.setColorValue(color);
	}

	@Override
	public Font2 getStyle() {
		return item.getFont();
	}

	@Override
	public void setStyle(Font2 style) {
		item.setFont(style);
	}

	@Override
	public Direction getDirection() {
		return item.getDirection();
	}

	@Override
	public void setDirection(Direction direction) {
		item.setDirection(direction);
	}

	@Override
	public Alignment getHorizontalAlign() {
		return item.getHorizontalAlign();
	}

	@Override
	public Alignment getVerticalAlign() {
		return item.getVerticalAlign();
	}

	@Override
	public void setAlignment(Alignment horizontal, Alignment vertical) {
		item.setAlignment(horizontal, vertical);
	}
}

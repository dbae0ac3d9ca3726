package nl.gallafen.train.board.item;

import nl.gallafen.swing.style.text.TextStyle;

/**
 * A text on the switchboard, written in a style; reversed, it reads from bottom to top.
 */
public class TextItem extends CellItem {
	private final TextStyle style;
	private boolean reversed;

	public TextItem(TextStyle style) {
		this.style = style;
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

	@Override
	public Item copy() {
		TextItem copy = placeCopy(new TextItem(style));
		copy.setReversed(reversed);
		return copy;
	}
}

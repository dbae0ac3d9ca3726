package nl.gallafen.train.core.items;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * A text on the switchboard as its editor shows it: the slope of the text, its alignment and its
 * greatest width in cells.
 */
public final class TextItem {

	private Direction direction = Direction.HORIZONTAL;
	private Alignment align = Alignment.CENTER;
	private float width = 1.0f;

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Alignment getAlign() {
		return align;
	}

	public void setAlign(Alignment align) {
		this.align = align;
	}

	/**
	 * The greatest width of the text in cells; 0 for no limit, when the alignment has no use.
	 */
	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}

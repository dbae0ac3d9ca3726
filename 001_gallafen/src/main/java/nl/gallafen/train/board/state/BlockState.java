package nl.gallafen.train.board.state;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * How the text of a block is shown on the switchboard: its slope, its alignment and its width in
 * cells.
 */
public class BlockState {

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

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}

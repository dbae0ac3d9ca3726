package nl.gallafen.train.board.item;

/**
 * The rectangle an item of a switchboard takes on the grid.
 */
public interface Bounds {

	int getX();

	int getY();

	int getWidth();

	int getHeight();

	default int getLeft() {
		return getX();
	}

	default int getTop() {
		return getY();
	}

	/** The exclusive right edge. */
	default int getRight() {
		return getX() + getWidth();
	}

	/** The exclusive bottom edge. */
	default int getBottom() {
		return getY() + getHeight();
	}
}

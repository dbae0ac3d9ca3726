package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.TrackElement;

/**
 * A tile that shows one or more signals of an accessory; the signal's aspect is drawn on the
 * tile and clicks on it switch the signal. The first signal is the tile's part, a second one is
 * kept beside it.
 */
public abstract class SignalBase extends AccessoryTile {
	private TrackElement secondElement;

	protected SignalBase() {
	}

	// Cloning constructor
	protected SignalBase(SignalBase other) {
		super(other);
		secondElement = other.secondElement;
	}

	public boolean contains(Point2 p) {
		return contains(p.x, p.y);
	}

	/**
	 * The layer the tile is placed in.
	 */
	public final int getPlacement() {
		return getIndex();
	}

	public final TrackElement getSecondElement() {
		return secondElement;
	}

	public final void setSecondElement(TrackElement element) {
		secondElement = element;
	}
}

package nl.gallafen.train.layout.signal;

import nl.gallafen.train.model.Direction;

/**
 * Shows a side of the block on a signal element; other elements are left as they are.
 */
public final class ModeUpdate implements ElementUpdate {

	private final Direction mode;

	private ModeUpdate(Direction mode) {
		this.mode = mode;
	}

	public static ModeUpdate of(Direction mode) {
		return new ModeUpdate(mode);
	}

	public Direction getMode() {
		return mode;
	}

	@Override
	public void applyTo(LayoutElement element) {
		if (element instanceof SignalElement) {
			((SignalElement) element).showMode(mode);
		}
	}
}

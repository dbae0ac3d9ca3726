package nl.gallafen.train.layout;

import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.Reservation;

/**
 * The plain lane source of a shift table drawn without a layout item: no reservation, and the
 * step it is given (none at first).
 */
public final class DefaultStyles implements LaneSource {

	private DirectionStep source = DirectionStep.NONE;

	@Override
	public DirectionStep getSource() {
		return source;
	}

	public void setSource(DirectionStep source) {
		this.source = source;
	}

	@Override
	public Reservation getModel() {
		return null;
	}
}

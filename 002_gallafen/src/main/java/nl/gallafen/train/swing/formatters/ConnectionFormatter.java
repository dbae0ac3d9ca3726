package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.model.TrackSide;

/**
 * Formats the side of the track a connection leads to.
 */
public final class ConnectionFormatter extends BaseFormatter {

	/**
	 * The label of the side; no side reads as an unset one.
	 */
	public String describe(TrackSide side) {
		return (side != null ? side : TrackSide.NONE).getLabel();
	}
}

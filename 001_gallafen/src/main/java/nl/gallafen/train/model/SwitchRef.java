package nl.gallafen.train.model;

/**
 * A turnout of the track layout.
 */
public interface SwitchRef extends TrackPart {

	TurnoutType getTurnoutType();

	TurnoutType getType();

	void setType(TurnoutType type);

	String getNote();

	void setNote(String note);
}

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

	/**
	 * @return the accessory of the turnout: the options it offers of a type are the states of its
	 *         turnout type that are of that type.
	 */
	default AccessoryOptions getAccessory() {
		return type -> getType().getStates().filter(type::isInstance);
	}
}

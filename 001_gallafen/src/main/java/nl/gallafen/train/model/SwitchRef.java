package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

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
	 * @return the block the turnout lies in, or null
	 */
	Block2 getBlock();

	void setBlock(Block2 block);

	/**
	 * @return the layout the turnout belongs to, or null
	 */
	Layout getLayout();

	void setLayout(Layout layout);

	/**
	 * @return the accessory of the turnout: the options it offers of a type are the states of its
	 *         turnout type that are of that type.
	 */
	default AccessoryOptions getAccessory() {
		return type -> getType().getStates().filter(type::isInstance);
	}

	/**
	 * The states this turnout can be set to: those of its type.
	 */
	default StateList getStates() {
		return new StateList(getType().getStates());
	}

	/**
	 * The locations on the first leg of the switch; none for a switch that lists none.
	 */
	default ImmutableList getFirst() {
		return ImmutableList.empty();
	}

	/**
	 * The locations on the second leg of the switch; none for a switch that lists none.
	 */
	default ImmutableList getSecond() {
		return ImmutableList.empty();
	}
}

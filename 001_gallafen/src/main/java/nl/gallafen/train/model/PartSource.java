package nl.gallafen.train.model;

import nl.gallafen.train.data.Lanes;
import nl.gallafen.util.FlagSet;

/**
 * A part of the layout that is controlled, automatically or by hand.
 */
public interface PartSource extends Item2 {

	PartKind getKind();

	/**
	 * @return how the part is controlled
	 */
	ControlMode getControlMode();

	/**
	 * @param mode how the part is to be controlled
	 */
	void setControlMode(ControlMode mode);

	/**
	 * @param label the name of the part
	 */
	default void setLabel(String label) {
		throw new UnsupportedOperationException("The name of a " + getKind() + " part can't be set");
	}

	/**
	 * @param description the description of the part
	 */
	default void setDescription(String description) {
		throw new UnsupportedOperationException("The description of a " + getKind() + " part can't be set");
	}

	/**
	 * @param kind the kind of part
	 */
	default void setKind(PartKind kind) {
		throw new UnsupportedOperationException("The kind of a " + getKind() + " part can't be set");
	}

	/**
	 * @param actions the actions of the part, as text
	 */
	default void setActions(String actions) {
		throw new UnsupportedOperationException("The actions of a " + getKind() + " part can't be set");
	}

	/**
	 * @return the seconds the part takes to change from one lane to the next; 0 where it has none
	 */
	default float getTransitionTime() {
		return 0f;
	}

	default void setTransitionTime(float seconds) {
		throw new UnsupportedOperationException("The transition time of a " + getKind() + " part can't be set");
	}

	/**
	 * @return the options the part is controlled with; none where it has none
	 */
	default FlagSet getFlags() {
		return FlagSet.noneOf(Option.class);
	}

	default void setFlags(FlagSet flags) {
		throw new UnsupportedOperationException("The options of a " + getKind() + " part can't be set");
	}

	/**
	 * @return the lanes through the part; none where it has none
	 */
	default Lanes getLanes() {
		return Lanes.EMPTY;
	}

	default void setLanes(Lanes lanes) {
		throw new UnsupportedOperationException("The lanes of a " + getKind() + " part can't be set");
	}
}

package nl.gallafen.train.model;

/**
 * A state element whose type is always SIGNAL, with content selection and occupancy mode
 * defaulting to NONE.
 */
public interface Signal3 extends State {

	PackedAspect getAspect();

	AspectRules getRules();

	/**
	 * The text that describes the signal to the user, such as in a tooltip: its label.
	 */
	default String getDescription() {
		return getLabel();
	}

	/**
	 * A hidden signal is not drawn at all; an aspect on its own is always shown.
	 */
	default boolean isHidden() {
		return false;
	}

	default ContentSelection getContentSelection() {
		return ContentSelection.NONE;
	}
	
	default OccupancyMode getOccupancyMode() {
		return OccupancyMode.NONE;
	}

	/**
	 * The signal shown in the dark phase of a flashing aspect: the none state of its rule set, or
	 * this signal itself when it follows no rule set.
	 */
	default Signal3 getAlternate() {
		AspectRules rules = getRules();
		return rules != null ? rules.getDefaultSignal() : this;
	}

	/**
	 * Delegates to the rules, so getRules must not return null.
	 */
	default Signal3 getRuleSignal() {
		return getRules().getSignal();
	}
	
	/**
	 * The signal as drawn for the opposite direction of travel. An aspect reads the same from
	 * either side, so it is this signal itself; a signal whose aspect depends on the direction
	 * gives its counterpart.
	 */
	default Signal3 reversed() {
		return this;
	}

	/**
	 * The basic aspect state this signal stands for: none, unless the signal is one of the basic
	 * states itself.
	 */
	default AspectState getAspectState() {
		return AspectState.NONE;
	}

	/**
	 * The speed part of this signal's aspect: its basic aspect state.
	 */
	default AspectState getSpeed() {
		return getAspectState();
	}

	@Override
	default ElementType getElementType() {
		return ElementType.SIGNAL;
	}
}

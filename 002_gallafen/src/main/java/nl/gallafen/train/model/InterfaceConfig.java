package nl.gallafen.train.model;

import nl.gallafen.train.control4.SignalListener2;
import nl.gallafen.util.FlagSet;

/**
 * An intersection: a set of lanes whose signals are switched together, by
 * hand, automatically or not at all, as its target state says.
 */
public interface InterfaceConfig extends Configurable, IntersectionDef {

	/**
	 * The options of a new intersection: none.
	 */
	FlagSet typeKey = FlagSet.noneOf(IntersectionOption.class);

	ObjectType getObjectType();

	ItemKind getMode();

	void setMode(ItemKind kind);

	FlagSet getOptions();

	void setOptions(FlagSet options);

	/**
	 * @return whether the option is among the intersection's options
	 */
	default boolean hasOption(IntersectionOption option) {
		return getOptions().contains(option);
	}

	IntersectionLanes getLanes();

	void setLanes(IntersectionLanes lanes);

	/**
	 * @return the time between two groups of lanes.
	 */
	float getTransitionTime();

	void setTransitionTime(float time);

	IntersectionState getTarget();

	/**
	 * Asks for a new state; with a handler set, the handler decides.
	 */
	void setTarget(IntersectionState state);

	/**
	 * Sets the state directly.
	 *
	 * @return true when the state changed.
	 */
	boolean hasTarget(IntersectionState state);

	void setHandler(SignalListener2 handler);

	/**
	 * Stops what the intersection runs; called when it leaves its manager.
	 */
	void stop();

	/** The kind of the intersection: the same as {@link #getMode()}. */
	@Override
	default ItemKind getType() {
		return getMode();
	}

	/** Sets the note of the intersection, as {@link #setNote(String)}. */
	@Override
	default void setComment(String comment) {
		setNote(comment);
	}

	/** Sets the identifier of the intersection to the number of the address. */
	@Override
	default void setId(Address2 id) {
		setIdentifier(Identifier.of(id.getValue()));
	}
}

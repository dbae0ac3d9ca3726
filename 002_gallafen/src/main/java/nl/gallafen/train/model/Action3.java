package nl.gallafen.train.model;

/**
 * A change to the trains of a block: applied to the block's train set under its lock, then
 * completed once the set has really changed.
 */
@FunctionalInterface
public interface Action3 {

	/**
	 * @return the changed set, or the given one when nothing changes.
	 */
	ActiveTrainSet applyTo(ActiveTrainSet set);

	default Object apply(final Object set) {
		return applyTo((ActiveTrainSet) set);
	}

	/**
	 * Follow-up work after the change; a plain change has none.
	 */
	default void run() {
	}

	/**
	 * Called by the block once the change has been made.
	 */
	default void complete() {
		run();
	}
}

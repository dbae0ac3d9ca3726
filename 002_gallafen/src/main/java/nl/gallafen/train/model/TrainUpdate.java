package nl.gallafen.train.model;

import java.util.function.UnaryOperator;

/**
 * Update of a train state with an optional follow-up on the train.
 */
@FunctionalInterface
public interface TrainUpdate extends UnaryOperator {

	/**
	 * Follow-up with the train.
	 *
	 * @param train The train
	 */
	default void update(Train2 train) {
		// default does nothing
	}
}

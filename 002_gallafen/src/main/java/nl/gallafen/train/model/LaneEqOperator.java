package nl.gallafen.train.model;

import java.util.function.UnaryOperator;

/**
 * A change of a lane's cars: apply gives the new value for the old one, under the lane's lock;
 * clear runs once after the change took effect, before the listeners are told. A plain change
 * holds nothing to clear.
 */
@FunctionalInterface
public interface LaneEqOperator extends UnaryOperator {

	default void clear() {
	}
}

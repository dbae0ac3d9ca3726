package nl.gallafen.train.model;

/**
 * A booster whose power an action can switch.
 */
public interface BoosterOperator {

	void setState(BoosterState state);
}

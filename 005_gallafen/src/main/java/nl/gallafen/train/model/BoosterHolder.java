package nl.gallafen.train.model;

public interface BoosterHolder extends Holder {

	/**
	 * @return the booster held, or null when there is none
	 */
	Booster getItem();
}

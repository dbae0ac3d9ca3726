package nl.gallafen.train.model;

public interface FlagHolder extends Holder {

	/**
	 * @return the flag held, or null when there is none
	 */
	Flag getFlag();
}

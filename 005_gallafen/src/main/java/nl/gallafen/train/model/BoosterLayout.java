package nl.gallafen.train.model;

/**
 * Arrangement of the booster symbol.
 */
public enum BoosterLayout {
	DEFAULT
}

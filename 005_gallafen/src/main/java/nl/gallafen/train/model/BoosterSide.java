package nl.gallafen.train.model;

/**
 * Side of the booster symbol on which its lamp is drawn.
 */
public enum BoosterSide {
	DEFAULT
}

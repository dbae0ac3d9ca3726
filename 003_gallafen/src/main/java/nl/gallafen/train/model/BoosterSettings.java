package nl.gallafen.train.model;

/**
 * A setting of a booster, as passed when a booster is configured.
 */
public interface BoosterSettings extends PartKey {
}

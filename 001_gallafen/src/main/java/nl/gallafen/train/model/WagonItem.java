package nl.gallafen.train.model;

/**
 * An item of a wagon.
 */
public interface WagonItem {
}

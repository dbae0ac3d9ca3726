package nl.gallafen.train.model;

/**
 * An option of a power supply.
 */
public interface PowerOption {
}

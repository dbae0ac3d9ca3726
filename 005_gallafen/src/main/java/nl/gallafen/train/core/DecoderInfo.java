package nl.gallafen.train.core;

/**
 * The decoder that a feature belongs to.
 */
public interface DecoderInfo {
}

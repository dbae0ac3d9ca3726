package nl.gallafen.train.model;

/**
 * Something decoders are linked to; their starts, stops, moves and changes are reported to link listeners.
 */
public interface LinkSource {
}

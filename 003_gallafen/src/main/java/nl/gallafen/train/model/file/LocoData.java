package nl.gallafen.train.model.file;

/**
 * The stored entries of the locomotives a controller knows.
 */
public interface LocoData {
}

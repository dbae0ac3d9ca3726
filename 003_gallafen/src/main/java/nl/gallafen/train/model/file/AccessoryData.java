package nl.gallafen.train.model.file;

/**
 * The stored entries of the accessories a controller knows.
 */
public interface AccessoryData {
}

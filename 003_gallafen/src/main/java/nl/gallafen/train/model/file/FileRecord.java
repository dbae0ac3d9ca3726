package nl.gallafen.train.model.file;

/**
 * A record of a layout file.
 */
public interface FileRecord {
}

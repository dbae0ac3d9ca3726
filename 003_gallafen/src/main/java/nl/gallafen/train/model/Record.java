package nl.gallafen.train.model;

/**
 * A record of a layout file, drawn by a view with the file it belongs to.
 */
public interface Record {
}

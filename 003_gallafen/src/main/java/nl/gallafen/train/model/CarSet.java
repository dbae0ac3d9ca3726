package nl.gallafen.train.model;

/**
 * The cars of a layout, as one set that is reported to its listeners as a whole.
 */
public interface CarSet {
}

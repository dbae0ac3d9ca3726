package nl.gallafen.train.model;

/**
 * An interface to mark some classes used in the model.
 */
public interface Marker {

}

package nl.gallafen.train.model;

/**
 * Stands for another value, which unwrap gives back.
 */
public interface Holder {

	Object unwrap();
}

package nl.gallafen.train.model.handlers;

/**
 * Something known to the user by its name.
 */
public interface Named {

	String getName();
}

package nl.gallafen.train.model;

/**
 * An action that a route or a schedule carries out; each subclass says what it does and holds
 * what it needs for that.
 */
public abstract class Action {

	protected Action() {
	}
}

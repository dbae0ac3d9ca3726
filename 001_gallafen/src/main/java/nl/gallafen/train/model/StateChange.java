package nl.gallafen.train.model;

/**
 * A change elsewhere in the layout that may affect the state of a source.
 */
public interface StateChange extends StateUpdate {
}

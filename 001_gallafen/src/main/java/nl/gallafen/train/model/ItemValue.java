package nl.gallafen.train.model;

/**
 * The value an item editor edits, such as the state, direction or route of a train.
 */
public interface ItemValue extends ControlValue {
}

package nl.gallafen.train.events;

/**
 * Keeps the table of the elements of a switching list in step with the list.
 */
public interface SwitchTableListener extends TableEventListener {
}

package nl.gallafen.train.model;

/**
 * An entry of a selection list, as the list filters see it.
 */
public interface ListItem {
}

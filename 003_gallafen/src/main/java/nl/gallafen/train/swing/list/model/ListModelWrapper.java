package nl.gallafen.train.swing.list.model;

/**
 * Holder of the items of a list, handed to a selector as its new list model.
 */
public interface ListModelWrapper {
}

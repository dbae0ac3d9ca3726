package nl.gallafen.train.model.label;

/**
 * The label an item carries, as saved by the sections that edit it.
 */
public interface ItemLabel {
}

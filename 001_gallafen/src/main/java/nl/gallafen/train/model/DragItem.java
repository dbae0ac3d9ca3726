package nl.gallafen.train.model;

/**
 * An item that can be dragged from one panel to another.
 */
public interface DragItem {
}

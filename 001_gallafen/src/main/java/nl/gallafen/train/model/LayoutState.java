package nl.gallafen.train.model;

/**
 * A property of the car properties of a layout, passed as the key of keyed events.
 */
public interface LayoutState extends PropertyKind {
}

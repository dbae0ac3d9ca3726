package nl.gallafen.train.model;

/**
 * The layout surroundings a group of outputs, such as a relay bank, works in.
 *
 */
public interface LayoutContext {
}

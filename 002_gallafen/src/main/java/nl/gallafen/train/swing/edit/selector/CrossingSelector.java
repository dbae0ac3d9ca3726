package nl.gallafen.train.swing.edit.selector;

/**
 * The crossings of the layout that the steps of a route can set.
 */
public final class CrossingSelector extends TargetSelector {
}

package nl.gallafen.train.swing.edit.selector;

/**
 * The turnouts of the layout that the steps of a route can set.
 */
public final class TurnoutSelector extends TargetSelector {
}

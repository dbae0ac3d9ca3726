package nl.gallafen.train.swing.edit.selector;

/**
 * The relays of the layout that the steps of a route can set.
 */
public final class RelaySelector extends TargetSelector {
}

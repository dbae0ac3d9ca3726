package nl.gallafen.train.swing.edit.selector;

/**
 * The signals of the layout that the steps of a route can set.
 */
public final class SignalSelector extends TargetSelector {
}

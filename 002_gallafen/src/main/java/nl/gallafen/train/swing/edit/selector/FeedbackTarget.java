package nl.gallafen.train.swing.edit.selector;

/**
 * The feedbacks of the layout that a route can be started or released by.
 */
public final class FeedbackTarget extends TargetSelector {
}

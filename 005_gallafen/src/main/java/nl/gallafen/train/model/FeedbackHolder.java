package nl.gallafen.train.model;

/**
 * Holder of a feedback: {@link #getItem()} gives the feedback held.
 */
public interface FeedbackHolder extends ItemHolder {
}

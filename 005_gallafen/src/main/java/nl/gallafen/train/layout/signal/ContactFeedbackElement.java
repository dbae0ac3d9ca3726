package nl.gallafen.train.layout.signal;

/**
 * A feedback element whose feedback is reported by a contact.
 */
public interface ContactFeedbackElement extends FeedbackElement {
}

package nl.gallafen.train.layout.signal;

/**
 * A feedback element whose feedback is reported at a decoder address.
 */
public interface AddressFeedbackElement extends FeedbackElement {
}

package nl.gallafen.train.swing.settings;

/**
 * Address group of feedback addresses, read from the preference "interface.feedback.address.group".
 */
public final class FeedbackSetting extends AddressGroupSetting {
}

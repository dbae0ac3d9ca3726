package nl.gallafen.train.swing.settings;

/**
 * Address group of feedback addresses.
 */
public final class FeedbackSetting extends AddressGroupSetting {
}

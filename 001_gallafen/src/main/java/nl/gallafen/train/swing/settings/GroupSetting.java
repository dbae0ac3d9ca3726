package nl.gallafen.train.swing.settings;

/**
 * Address group of block addresses.
 */
public final class GroupSetting extends AddressGroupSetting {
}

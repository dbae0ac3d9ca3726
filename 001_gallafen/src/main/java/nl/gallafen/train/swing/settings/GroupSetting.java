package nl.gallafen.train.swing.settings;

/**
 * Address group of block addresses, read from the preference "interface.block.address.group".
 */
public final class GroupSetting extends AddressGroupSetting {
}

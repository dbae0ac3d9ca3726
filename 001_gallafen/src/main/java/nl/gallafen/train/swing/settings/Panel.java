package nl.gallafen.train.swing.settings;

/**
 * Address group of accessory addresses, read from the preference "interface.accessory.address.group".
 */
public final class Panel extends AddressGroupSetting {
}

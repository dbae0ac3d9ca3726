package nl.gallafen.train.swing.settings;

/**
 * Address group of accessory addresses.
 */
public final class Panel extends AddressGroupSetting {
}

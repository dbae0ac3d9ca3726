package nl.gallafen.train.swing.settings;

/**
 * Address group of booster addresses, read from the preference "interface.booster.address.group".
 */
public final class BoosterSetting extends AddressGroupSetting {
}

package nl.gallafen.train.swing.settings;

/**
 * Address group of booster addresses.
 */
public final class BoosterSetting extends AddressGroupSetting {
}

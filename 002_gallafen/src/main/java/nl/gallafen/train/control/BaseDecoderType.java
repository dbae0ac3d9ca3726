package nl.gallafen.train.control;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.dcc.EncoderSettings;

/**
 * Base for interfaces that send DCC addresses. It adds the owner's settings for the long-address
 * offset, the accessory address offset and the inverted accessory output.
 */
public abstract class BaseDecoderType extends AbstractInterface implements EncoderSettings {
  /** Addresses from 128 on are long addresses unless a setting says otherwise. */
  public static final int DEFAULT_LONG_ADDRESS_OFFSET = 128;

  protected BaseDecoderType(CommandStationContext owner) {
    super(owner);
  }

  /**
   * Addresses below this offset are sent as short addresses.
   */
  public final int getLongAddressOffset() {
    return getIntSetting(SettingKey.LONG_ADDRESS_OFFSET, DEFAULT_LONG_ADDRESS_OFFSET);
  }

  public final void setLongAddressOffset(int offset) {
    setIntSetting(SettingKey.LONG_ADDRESS_OFFSET, offset, DEFAULT_LONG_ADDRESS_OFFSET);
  }

  /**
   * The accessory offset used when no setting is stored.
   */
  protected boolean isSupported() {
    return true;
  }

  /**
   * When set, accessory numbers are shifted by four (one group of four outputs).
   */
  public final boolean isAccessoryOffset() {
    return getBooleanSetting(SettingKey.ACCESSORY_OFFSET, isSupported());
  }

  public final void setAccessoryOffset(boolean enabled) {
    setBooleanSetting(SettingKey.ACCESSORY_OFFSET, enabled, isSupported());
  }

  /**
   * When set, the two outputs of an accessory address are swapped.
   */
  public final boolean isAccessoryOutputInverted() {
    return getBooleanSetting(SettingKey.INVERT_ACCESSORY_OUTPUT, false);
  }

  public final void setAccessoryOutputInverted(boolean inverted) {
    setBooleanSetting(SettingKey.INVERT_ACCESSORY_OUTPUT, inverted, false);
  }

  @Override
  public final int getShortAddressLimit() {
    return getLongAddressOffset();
  }

  @Override
  public final boolean isUseShiftedIndex() {
    return isAccessoryOffset();
  }

  @Override
  public final boolean isInvertAspect() {
    return isAccessoryOutputInverted();
  }
}

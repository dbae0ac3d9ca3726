package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;

/**
 * Base for the settings of the XpressNet sessions of this package.
 */
public abstract class AbstractSettings extends Session2 {
  public static final int MESSAGE_LENGTH = 128;

  public AbstractSettings(final ControllerContext context) {
    super(context);
  }

  @Override
  public int getMaxEventSlots() {
    return MESSAGE_LENGTH;
  }

  @Override
  public final boolean accepts(final ControlType type) {
    // Any device can be controlled
    return true;
  }

  /**
   * @return whether the accessory numbers are shifted by four; off while nothing is stored
   */
  public final boolean isAccessoryOffset() {
    return getBoolean(SettingKey.ACCESSORY_OFFSET, false);
  }

  public final void setAccessoryOffset(final boolean offset) {
    setBoolean(SettingKey.ACCESSORY_OFFSET, offset, false);
  }

  public final boolean isAccessoryOutputInverted() {
    return getBoolean(SettingKey.INVERT_ACCESSORY_OUTPUT, false);
  }

  public final void setAccessoryOutputInverted(final boolean inverted) {
    setBoolean(SettingKey.INVERT_ACCESSORY_OUTPUT, inverted, false);
  }
}

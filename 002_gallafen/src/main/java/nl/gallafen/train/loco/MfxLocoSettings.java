package nl.gallafen.train.loco;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.can.CanBus;
import nl.gallafen.train.can.LocBinder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.util.Grouping;

/**
 * This {@code MfxLocoSettings} holds the settings of an MFX connection, including the MFX counter.
 */
public final class MfxLocoSettings extends CanBus {

  /**
   * Decoder CV definition of 1024 entries that can be written as byte or as bit but has no read
   * mode, unlike the LocoNet settings.
   */
  private static final Capabilities flags = Capabilities.ofMain(1024,
                true,
                new CvMode[] {CvMode.WRITE_BYTE,
                CvMode.WRITE_BIT});

  private Grouping mode;


  /**
   * The grouping passed in is returned by getDirectionMode, while getPowerMode always returns
   * DEFAULT_QUAD regardless of it.
   */
  public MfxLocoSettings(final CommandStationContext context,
                         final Grouping mode) {
    super(context,
            false);
    this.mode = mode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capabilities getCvDefinition() {
    return flags;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSupported(final ControlType controlType) {
    return controlType.isFeedbacks();
  }

  /**
   * Returns the current MFX counter value.
   *
   * @return the current MFX counter
   */
  public int getMfxCounter() {
    // Zero is returned while no counter has been stored yet.
    return getIntSetting(SettingKey.NEW_MFX_COUNTER,
            0);
  }

  /**
   * Sets the current MFX counter to the specified value.
   *
   * @param value the MFX counter value
   */
  public void setMfxCounter(final int value) {
    // The third argument is the same default of 0 that getMfxCounter reads back.
    setIntSetting(SettingKey.NEW_MFX_COUNTER,
            value,
            0);
  }

  /**
   * Creates a {@link LocBinder} based on the specified {@link Connection}.
   *
   * @param connection the connection
   *
   * @return the controller listener
   */
  @Override
  public ControllerListener createState(final Connection connection) {
    return new LocBinder(connection,
            this);
  }

  @Override
  public Grouping getPowerMode() {
    return Grouping.DEFAULT_QUAD;
  }

  @Override
  public Grouping getDirectionMode() {
    return mode;
  }
}

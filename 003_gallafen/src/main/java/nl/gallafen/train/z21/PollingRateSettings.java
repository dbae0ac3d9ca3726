/*
 * Holds settings for a controller driven by Root. The polling rate is stored under POLLING_RATE
 * with a default of 3. The capabilities and the FINE_ALT track numbering are fixed, and
 * createDriver builds a new Root bound to these settings.
 */
package nl.gallafen.train.z21;

import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.input.TrackNumbering;

public final class PollingRateSettings extends AbstractSettings {
  private static final int DEFAULT_POLLING_RATE = 3;

  /**
   * A fixed capability set that allows byte and bit CV writes; it is shared by every instance.
   */
  private static final Capabilities CODEC =
      Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE, CvMode.WRITE_BIT);

  public PollingRateSettings(final ControllerContext context) {
    super(context);
  }

  @Override
  public Capabilities getFlags() {
    return CODEC;
  }

  public int getPollingRate() {
    return getInt(SettingKey.POLLING_RATE, DEFAULT_POLLING_RATE);
  }

  public void setPollingRate(final int pollingRate) {
    setInt(SettingKey.POLLING_RATE, pollingRate, DEFAULT_POLLING_RATE);
  }

  @Override
  public ModelListener createDriver(final DeviceIo deviceIo) {
    // Each call builds a new Root and passes it this settings object.
    return new Root(deviceIo, this);
  }

  @Override
  public TrackNumbering getProtocol() {
    return TrackNumbering.FINE_ALT;
  }
}

/*
 * Holds settings for an S88 feedback controller. The base module and module count are stored with
 * a default of 0, and S88Initializer skips the matching query when a value is 0. The frame length,
 * capabilities and TALL_ALT numbering are fixed, and createDriver builds an S88Initializer from
 * these settings.
 */
package nl.gallafen.train.z21;

import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.input.TrackNumbering;

public final class S88Settings extends AbstractSettings {
  private static final Capabilities CODEC =
      Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE, CvMode.WRITE_BIT);

  public S88Settings(final ControllerContext context) {
    super(context);
  }

  @Override
  public int frameLength(final Protocol protocol) {
    // The same length is returned for every protocol; the argument is not read.
    return 21;
  }

  @Override
  public Capabilities getFlags() {
    return CODEC;
  }

  @Override
  public TrackNumbering getProtocol() {
    return TrackNumbering.TALL_ALT;
  }

  public int getBaseModule() {
    // With the default 0, S88Initializer sends no base module query.
    return getInt(SettingKey.BASE_MODULE, 0);
  }

  public void setBaseModule(final int baseModule) {
    setInt(SettingKey.BASE_MODULE, baseModule, 0);
  }

  public int getModuleCount() {
    // With the default 0, S88Initializer sends no module count query.
    return getInt(SettingKey.S88_MODULE_COUNT, 0);
  }

  public void setModuleCount(final int moduleCount) {
    setInt(SettingKey.S88_MODULE_COUNT, moduleCount, 0);
  }

  @Override
  public ModelListener createDriver(final DeviceIo deviceIo) {
    return new S88Initializer(deviceIo, this);
  }
}

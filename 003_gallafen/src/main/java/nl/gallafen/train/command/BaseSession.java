/*
 * Shared base for the session types in this package. It fixes the DCC frame length, the capability
 * flags and the track numbering, and it accepts every control type. It also exposes the interval,
 * new-function and S88 module count settings. Each setting is read from the controller context by
 * key, with the value given to the constructor as the fallback. Subclasses therefore pick their
 * defaults by choosing which constructor to call.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;

public abstract class BaseSession extends Session2 {

  /**
   * Event interval used when a subclass does not pass one of its own.
   */
  public static final int DEFAULT_INTERVAL = 100;

  private static final Capabilities flags = Capabilities.ofMain(
      1024, false, CvMode.WRITE_BYTE);

  /**
   * Constructor-supplied fallbacks, passed to getInt/getBoolean and to the setters together with
   * the key.
   */
  private final int interval;
  private final boolean newFunctions;

  protected BaseSession(ControllerContext store, boolean newFunctions) {
    this(store, DEFAULT_INTERVAL, newFunctions);
  }

  protected BaseSession(ControllerContext store, int interval, boolean newFunctions) {
    super(store);

    this.interval = interval;
    this.newFunctions = newFunctions;
  }

  @Override
  public int frameLength(Protocol protocol) {
    // DCC frames are 9 long here and every other protocol type 5. Subclasses that support new
    // functions return longer DCC frames.
    return protocol.getType().isDcc() ? 9 : 5;
  }

  @Override
  public int frameSize(Protocol protocol) {
    return defaultFrameSize(protocol);
  }

  @Override
  public Capabilities getFlags() {
    return flags;
  }

  @Override
  public boolean accepts(ControlType message) {
    return true;
  }

  public final int getInterval() {
    return getInt(SettingKey.EVENT_INTERVAL, interval);
  }

  public final void setInterval(int interval) {
    // The constructor default travels with the new value, as in the other setters.
    setInt(SettingKey.EVENT_INTERVAL, interval, this.interval);
  }

  public final boolean isNewFunctions() {
    return getBoolean(SettingKey.NEW_FUNCTIONS, newFunctions);
  }

  public final void setNewFunctions(boolean newFunctions) {
    setBoolean(SettingKey.NEW_FUNCTIONS, newFunctions, this.newFunctions);
  }

  public final int getS88ModuleCount() {
    // Falls back to zero modules when nothing is stored under the key.
    return getInt(SettingKey.S88_MODULE_COUNT, 0);
  }

  public final void setS88ModuleCount(int count) {
    setInt(SettingKey.S88_MODULE_COUNT, count, 0);
  }

  @Override
  public TrackNumbering getProtocol() {
    return TrackNumbering.TALL_ALT;
  }
}

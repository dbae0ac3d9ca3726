/*
 * Drives a command station through the hooks of BaseDevice. The constructor sizes the base at 24
 * when extended and at 8 otherwise, and configure sets option 3 after the base setup. logVersion
 * turns the version reply into a display line and stores the software version. sendFunctions sets
 * a function range for each protocol and sends function values only when the dispatcher reports a
 * change. The dispatcher keeps this change state between calls and is reset on shutdown, before
 * the base shuts down. readMfxUid reads an MFX identifier and reports it as a timed notice.
 */
package nl.gallafen.train.control.rclink;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Dispatcher;
import nl.gallafen.train.control.ValueScale;
import nl.gallafen.train.control.base.BaseDevice;
import nl.gallafen.train.data.DataRecord;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FunctionMap;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ServiceState;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.protocol.MotorolaOption;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Hex;
import nl.gallafen.util.Status;

/**
 * Device implementation with MFX support for a particular {@link Connection}.<br>
 */
public final class MfxDevice extends BaseDevice {

  //-----------------------------------------------------------------------------------------------
  // INSTANCE DATA
  //-----------------------------------------------------------------------------------------------

  /** The device software version */
  private volatile Version softwareVersion;
  
  private final Dispatcher dispatcher;

  //-----------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  //-----------------------------------------------------------------------------------------------

  /**
   * Creates a new engine controller for the specified connection.
   * @param conn      the internal connection
   * @param settings  the connection configuration
   */
  public MfxDevice(final Connection conn, final MfxSettings settings) {
    
    // The extended setting decides both the size argument (24 instead of 8) and the fifth flag
    // passed to the base.
    super(conn, settings, settings.isExtended() ? 24 : 8, false, settings.isExtended(), false);
    this.dispatcher = new Dispatcher();
  }

  //-----------------------------------------------------------------------------------------------
  // METHODS
  //-----------------------------------------------------------------------------------------------

  @Override
  protected void configure() {
    
    super.configure();
    this.setOption(3, 1);
  }

  @Override
  protected void shutdown() {
    
    this.dispatcher.reset();
    super.shutdown();
  }

  @Override
  protected void logVersion(final ImmutableList command) {
    
    final String[] label = {"Version", "Serial"};
    final StringBuilder res = new StringBuilder();
    final int swr = 0;
    int idx = 0;
    // Records are labelled by position: the first is Version, the second Serial, and later ones
    // get no label. For example, records [v, 12345, x] give "Version=…, Serial=12345, x".
    for (final DataRecord record : command) {
      final int len = record.getLength();
      if (idx > 0)
        res.append(", ");
      if (idx < label.length) {
        res.append(label[idx]);
        res.append('=');
      }
      // Only the first record is parsed as a version, and only if it has at least two bytes. A
      // shorter first record is printed as its raw value.
      if (idx == swr && len >= 2) {
        this.softwareVersion = this.parseVersion(record);
        this.softwareVersion.appendTo(res, "");
      }
      else
        res.append(record.getValue());
      ++idx;
    }
    this.showMessage(res.toString());
  }

  /**
   * Updates the functions for the specified item.
   * @param item  the vehicle
   * @param route the route option
   * @param cmd   the start index within the command
   */
  @Override
  protected void sendFunctions(final Item item, final DecoderConfig route, final int cmd) {
    
    final ProtocolType proto = route.getProtocol();

    // The range is set only when the item does not already have this route.
    if (!this.hasRoute(item, route)) {
      int min, max;
      // Per protocol: Motorola starts at 1 when split and at 2 otherwise, with a cap of 28 for
      // FIXED. DCC starts at 3, MFX covers 0 to 126, and any other protocol 0 to 14.
      switch (proto) {
      case MOTOROLA:
        final MotorolaOption mot = (MotorolaOption)route;
        min = mot.isSplit() ? 1 : 2;
        max = mot == MotorolaOption.FIXED ? 28 : route.getMaxValue();
        break;
      case DCC:
        min = 3;
        max = route.getMaxValue();
        break;
      case MFX:
        min = 0;
        max = 126;
        break;
      default:
        min = 0;
        max = 14;
        break;
      }
      this.setFunctionRange(cmd, min, max);
    }
    // Protocols that do not use functions fall back to the empty map, whose value is sent only if
    // the dispatcher flags its key.
    final FunctionMap map = proto.usesFunctions() ? item.getFunctionMap() : FunctionMap.EMPTY;
    if (this.dispatcher.needsUpdate(item, map.getKey()))
      this.setFunctionValue(cmd, map.getValue());
  }

  @Override
  protected final int encodeSpeed(final Item item, final int u) {
    
    if (u <= 0)
      return 0;
    return ValueScale.encodeSpeed(u, item.getScale());
  }

  @Override
  public final int encodeSteps(final Item item, final int u) {
    
    if (u < 2)
      return 0;
    return ValueScale.encodeSteps(u, item.getScale());
  }

  @Override
  protected final boolean hasFunctionMap(final Item item) {
    
    return false;
  }

  @Override
  protected void sendCommand(final ServiceState state, final int command) {
    
    this.setServiceState(state, command);
  }

  @Override
  public void readMfxUid(DeviceAddress item, final boolean debug) {
    
    if (item.isUnset())
      return;
    int uid;
    try {
      final long t0 = System.currentTimeMillis();
      final String itemId = this.readString("MFX", 90000);
      // Only an 8-character reply is parsed as hex. Any other length gives 0 and is shown raw as
      // "MFX=…".
      uid = itemId.length() == 8 ? Hex.parseHex(itemId, 0) : 0;
      if (uid != 0) {
        // The elapsed time is cut to tenths of a second: 2345 ms gives 23, shown as 2.3 s.
        final long dt = (System.currentTimeMillis() - t0) / 100;
        final float td = dt / 10f;
        final String txt = "MFX-UID=0x" + itemId + " (" + td + " s)";
        item = DeviceAddress.of(uid);
        this.fireNotice(Status.ofWithTimeout(txt, 10));
      }
      else
        this.fireNotice(Status.ofWithTimeout("MFX=" + itemId, 10));
    }
    finally {
      // The flag is cleared even if reading throws. It uses the newly read UID address when one
      // was found and the original address otherwise.
      this.getDevice().fireFlag(item, false);
    }
  }

}

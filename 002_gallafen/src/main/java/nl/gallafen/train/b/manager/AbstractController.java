/*
 * Base for controllers that talk to a device through a RequestSender. Requests go out as Messages
 * and block until a matching reply arrives, while other incoming messages reach the subclass's
 * handle method. Loading accessories starts the sender and asks the device for version info. That
 * answer is checked against the expected device type and stored for later capability checks
 * through supports. Vehicle and accessory lookups are ignored, and speed-step and function writes
 * are refused here.
 */
package nl.gallafen.train.b.manager;

import java.io.IOException;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.micon.DeviceType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.app.Version;

/** Base controller of a device reached by request and response messages. */
public abstract class AbstractController extends AbstractAccessoryHandler {

  private static final Logger LOG = Logger.getLogger(AbstractController.class.getName());

  /**
   * Owns the message exchange; messages that are not the awaited reply reach handle through the
   * callback given in the constructor.
   */
  private final RequestSender transceiver;
  private final DeviceType device;

  /**
   * Null until a valid info response arrives; volatile so other threads calling getVersion see the
   * value written by handleVersion.
   */
  private volatile Version version;

  protected AbstractController(
      Connection conn, AbstractInterface itf, int timeout, DeviceType type
  ) {
    super(itf, 16384, 2048);
    device = type;
    transceiver = new RequestSender(conn, itf.getOwner(), (event) -> this.handle((Message) event), timeout);
  }

  public final Version getVersion() {
    return version;
  }

  /**
   * False while no version is known, so features gated on a version stay off until the info reply
   * is handled; otherwise Version.isAtLeast decides.
   */
  public boolean supports(int refMajor, int refMinor) {
    var v = getVersion();
    return v != null ? v.isAtLeast(refMajor, refMinor) : false;
  }

  @Override
  protected void loadAccessories() {
    // The sender is started first because requestVersion sends through it right away.
    transceiver.start();
    requestVersion();
  }

  @Override
  protected void onInit() {
    // Stops the message exchange that loadAccessories started.
    transceiver.stop();
  }

  protected final Message request(Command message) {
    return send(Message.of(message));
  }

  protected final Message request(Command message, int... args) {
    return send(Message.of(message, args));
  }

  /**
   * True when any reply comes back; RequestSender returns null only after its total timeout, which
   * includes the case where the device keeps sending error replies.
   */
  protected final boolean isAccepted(Command message, int... args) {
    return send(Message.of(message, args)) != null;
  }

  protected final Message send(Message message) {
    return transceiver.request(message);
  }

  /**
   * Request the version info, resetting to defaults without response.
   */
  protected final void requestVersion() {
    var response = request(Command.INFO);
    if (response != null) {
      handleVersion(response);
    } else {
      resetDefaults();
    }
  }

  /**
   * Check the device type and store the version of an info response.
   */
  @SneakyThrows
  protected final void handleVersion(Message info) {
    if (!info.getCommand().isInfo()) {
      LOG.warning("Illegal version info response");
      return;
    }
    // Payload layout: byte 0 is the device type, bytes 1 and 2 are the first two version parts,
    // and an optional byte 3 is the third part. With only 3 bytes, -1 is passed for the third
    // part.
    int len = info.getPayloadLength();
    if (len < 3) {
      LOG.warning("Version info response too short " + len);
      return;
    }
    int type = info.getValueAt(0);
    // A mismatch throws IOException, which SneakyThrows lets through without a throws clause, so
    // requestVersion and loadAccessories pass it on unchecked; the stored version stays unchanged.
    if (type != device.getOrdinal()) {
      throw new IOException("Incorrect device type " + type);
    }
    var actual = Version.of(info.getValueAt(1), info.getValueAt(2), len > 3 ? info.getValueAt(3) : -1);
    version = actual;
    notifyName(actual.formatWith(""));
  }

  protected abstract void handle(Message event);

  /**
   * These are final no-ops, so no subclass can serve vehicle or accessory lookups.
   */
  @Override
  public final void getVehicle(Locomotive loc) {
    // ignore
  }

  @Override
  public final void getAccessory(TrackElement acc) {
    // ignore
  }

  @Override
  protected boolean isStepAllowed(LocSpeedInfo packet, int time) {
    return false; // not supported
  }

  @Override
  protected boolean canWriteFunction(SpeedStepInfo record, int adr, int time) {
    return false; // not supported
  }

}

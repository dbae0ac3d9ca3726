package nl.gallafen.train.control.rclink;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DefaultInterface;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.VehicleInfo;
import nl.gallafen.train.model.VehicleItems;

/**
 * Control logic for a feedback device.<br/>
 * Based on the RC-Link protocol.
 */
public final class FeedbackDevice extends DefaultInterface {

  //-----------------------------------------------------------------------------------------------
  // CONSTANTS
  //-----------------------------------------------------------------------------------------------

  private static final Logger logger2 = Logger.getLogger(FeedbackDevice.class.getName());

  /** Highest detector number.  Detector numbers range from 1 to 239. */
  private static final int DETECTOR_COUNT = 239;

  //-----------------------------------------------------------------------------------------------
  // INSTANCE DATA
  //-----------------------------------------------------------------------------------------------

  private final FeedbackBus selectrix;

  //-----------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  //-----------------------------------------------------------------------------------------------

  /**
   * Creates a new feedback event listener for the specified connection with the provided settings.
   * @param conn     the internal connection
   * @param factory  a link to the factory
   */
  protected FeedbackDevice(final Connection conn, final FeedbackFactory factory) {
    // The factory is kept as the owner so its connection settings apply to this device.
    super(factory);

    // Responses received from the bus are passed to the dispatcher
    this.selectrix = new FeedbackBus(conn, factory.getOwner(), this::dispatch);
  }

  //-----------------------------------------------------------------------------------------------
  // OVERRIDDEN METHODS
  //-----------------------------------------------------------------------------------------------

  @Override
  public void start() {
    // Progress steps are 0, 20, 40 and 100; the bus must be open before any request is sent.
    this.reportProgress(0);
    this.selectrix.open();
    this.reportProgress(20);
    this.resetDisplay();
    this.reportProgress(40);
    // INIT goes out only after the device information has been shown, and go() runs only once INIT
    // has been sent.
    this.request(MessageType.INIT);
    this.reportProgress(100);
    this.go();
  }

  @Override
  public void disconnect() {
    // SLEEP is sent while the connection is still open, which is why it comes before
    // super.disconnect().
    this.request(MessageType.SLEEP);
    super.disconnect();
  }

  @Override
  protected void initialize() {
    // Initialization only stops the bus; it is opened again in start().
    selectrix.stop();
  }

  /**
   * Requests the device information and reports it.
   */
  private void resetDisplay() {
    // A null response means no reply arrived, and then nothing is shown.
    final Message m = this.request(MessageType.INFO);
    if (m != null)
      this.handleSystem(m);
  }

  /**
   * Reads the address value of a detector.
   * @param d  the detector number (1-239)
   */
  private void readDetector(final int d) {
    final Message m = this.requestDetector(MessageType.READ, d);
    if (m != null)
      this.handleAddress(m);
  }

  /**
   * Programs a detector.
   * @param d  the detector number (1-239)
   */
  private void programDetector(final int d) {
    this.requestDetector(MessageType.PROGRAM, d);
  }

  /**
   * Requests the detector diagnosis.
   * @param d  the detector number (1-239)
   */
  private void requestDiagnosis(final int d) {
    final Message m = this.requestDetector(MessageType.DIAGNOSIS, d);
    if (m != null)
      this.handleDiagnosis(m);
  }

  //-----------------------------------------------------------------------------------------------
  // MESSAGE HANDLING
  //-----------------------------------------------------------------------------------------------

  /**
   * Sends a message to the device that does not include a detector number.
   * @param t  the request type
   * @return the response or {@code null}
   */
  private Message request(final MessageType t) {
    return this.selectrix.send(Message.create(t));
  }

  /**
   * Sends a message to the device for a specific detector.
   * @param t  the request type
   * @param d  the detector number (1-239)
   * @return the response or {@code null}
   */
  private Message requestDetector(final MessageType t, final int d) {
    // Range check before sending: 0 and 240 and above are rejected with a warning, and null is
    // returned as if no reply arrived.
    if (d < 1 || d > DETECTOR_COUNT) {
      logger2.warning("Illegal detector number " + d);
      return null;
    }

    return this.selectrix.send(Message.create(t, d));
  }

  /**
   * Initial handling of device responses.
   * @param m  the response
   * @see #handleAddress(Message)
   * @see #handleCv(Message)
   * @see #handleSystem(Message)
   * @see #handleDiagnosis(Message)
   */
  private void dispatch(final Message m) {
    final MessageType type = m.getType();
    switch (type) {
    // Unsolicited responses arrive here; replies to read, diagnosis and info requests are also
    // handled directly by their callers.
    case ADDRESS:
      this.handleAddress(m);
      break;
    case CV:
      this.handleCv(m);
      break;
    case SYSTEM:
      this.handleSystem(m);
      break;
    case DIAGNOSIS:
      this.handleDiagnosis(m);
      break;
    case STANDBY:
      logger2.config("RC-Link standby");
      break;
    // Unknown types are only logged at FINE level, so they do not interrupt the reader.
    default:
      logger2.fine("Unknown: " + m);
    }
  }

  /**
   * Handles the address message returned by a detector.
   * @param m  the {@link MessageType#ADDRESS} message
   */
  private void handleAddress(final Message m) {
    // Needs one channel byte and a two-byte word.
    if (m.length() < 3) {
      logger2.warning("Address message to small: " + m);
      return;
    }

    final int channel = m.getByte(0);
    final int value = m.getWord(1);

    // Channels are 1-based on the wire and stored 0-based, so channel 1 maps to item slot 0. Zero
    // therefore has no slot.
    if (channel == 0)
      logger2.warning("Invalid address zero");
    else if (value == 0) {
      this.releaseDetector(channel - 1);
      
      if (logger2.isLoggable(Level.INFO))
        logger2.info("Detector " + channel + " released");
    }
    else if (value == 0x7777) {
      this.setItem(channel - 1, Attribute.ADDRESS, ItemList.UNKNOWN_LOCATION);
      
      if (logger2.isLoggable(Level.INFO))
        logger2.info("Detector " + channel + " activated by unknown loc");
    }
    else {
      // The low 14 bits hold the address and bit 15 holds the polarity; bit 14 is ignored. For
      // example, 0x8005 gives address 5 with INVERTED polarity.
      final int address = value & 0x3fff;
      final VehicleInfo polarity = (value & 0x8000) != 0 ? VehicleInfo.INVERTED : VehicleInfo.NORMAL;
      final ItemList item = VehicleItems.forAddress(address, polarity);
      this.setItem(channel - 1, Attribute.ADDRESS, item);

      if (logger2.isLoggable(Level.INFO))
        logger2.info("Detector " + channel + " shows vehicle address " + address + ", polarity=" + polarity);
    }
  }

  /**
   * Handles the decoder configuration data message.
   * @param m  the {@link MessageType#CV} message
   */
  private void handleCv(final Message m) {
    if (m.length() < 2) {
      logger2.warning("CV message to small: " + m);
      return;
    }

    // For this message, byte 0 is passed on as the address.
    final int address = m.getByte(0);
    final int value = m.getByte(1);

    this.setSpeedAndNotify(address, value);

    if (logger2.isLoggable(Level.INFO))
      logger2.info("Detector " + address + " shows cv value " + value);
  }

  /**
   * Handles the diagnostic value message of a detector.
   * @param m  the {@link MessageType#DIAGNOSIS} message
   */
  private static void handleDiagnosis(final Message m) {
    // Needs 10 bytes; bytes 2, 5 and 8 are not read.
    if (m.length() < 10) {
      logger2.warning("Diagnosis message to small: " + m);
      return;
    }

    final int a1 = m.getWord(0);
    final int a2 = m.getWord(3);
    final int status = m.getByte(6);
    final int alive = m.getByte(7);
    final int osc = m.getByte(9);

    if (logger2.isLoggable(Level.CONFIG))
      logger2.info("Diagnosis: address1=" + a1 + ", address2=" + a2 + ", status=" + status + ", alive=" + alive + ", oscCal=" + osc);
  }

  /**
   * Handles the system configuration data message.
   * @param m  the {@link MessageType#SYSTEM} message
   */
  private final void handleSystem(Message m) {
    if (m.length() < 4) {
      logger2.warning("System message to small: " + m);
      return;
    }

    // Serial number, then the software and hardware bytes.
    final int serial = m.getWord(0);
    final int software = m.getByte(2);
    final int hardware = m.getByte(3);
    // The version byte holds major*10+minor, so 23 becomes version 2.3.
    final Version swVers = Version.of(software / 10, software % 10);
    final Version hwVers = Version.of(hardware / 10, hardware % 10);

    final StringBuilder builder = new StringBuilder();
    builder.append("Software=");
    swVers.appendTo(builder, "");
    builder.append(", Hardware=");
    hwVers.appendTo(builder, "");
    builder.append(", Serial=");
    builder.append(serial);
    final String s = builder.toString();
    this.showMessage(s);

    if (logger2.isLoggable(Level.CONFIG))
      logger2.config("RC-Link version: " + s);
  }

  @Override
  public void checkFeedbacks() {
    // Checking feedbacks resends INIT; the answers come back asynchronously through dispatch.
    this.request(MessageType.INIT);
    logger2.fine("Check feedbacks");
  }

}

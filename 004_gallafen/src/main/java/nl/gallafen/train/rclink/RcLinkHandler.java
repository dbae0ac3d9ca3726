/*
 * Drives an RC-Link feedback interface by sending one- and two-byte commands through an
 * RcLinkSession and turning the frames that come back into detector, CV, diagnosis and version
 * reports. A reply to a request is handled by the method that sent the request. Every other frame
 * reaches dispatch through the session. Detector occupancy goes to the sensors through
 * notifySensorsAt, CV values become status lines for the matching feedback-table sensors, and
 * version data becomes the device text.
 */
package nl.gallafen.train.rclink;

import static nl.gallafen.train.rclink.RcMessage.ADDRESS_MESSAGE;
import static nl.gallafen.train.rclink.RcMessage.ADDRESS_REQUEST;
import static nl.gallafen.train.rclink.RcMessage.CMD_FEEDBACK_QUERY;
import static nl.gallafen.train.rclink.RcMessage.CMD_SHUTDOWN;
import static nl.gallafen.train.rclink.RcMessage.CV_MESSAGE;
import static nl.gallafen.train.rclink.RcMessage.CV_REQUEST;
import static nl.gallafen.train.rclink.RcMessage.DIAGNOSIS_RESPONSE;
import static nl.gallafen.train.rclink.RcMessage.STANDBY;
import static nl.gallafen.train.rclink.RcMessage.SYSTEM_MESSAGE;
import static nl.gallafen.train.rclink.RcMessage.SYSTEM_REQUEST;
import static nl.gallafen.train.rclink.RcMessage.ofByte;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.common.Status;
import nl.gallafen.train.control.AbstractLocoController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.app.Version;

/**
 * Protocol handler for the RC-Link protocol.
 * 
 * @see RcLinkConnection
 */
public class RcLinkHandler extends AbstractLocoController
{
  private static Logger log = Logger.getLogger(RcLinkHandler.class.getName());

  private final RcTalk session;

  /**
   * Create a new RC-Link handler.
   * 
   * @param layout
   *          the layout
   * @param listener
   *          the connection listener
   * @param connection
   *          the connection
   */
  protected RcLinkHandler(Layout layout, ConnectionListener listener, Connection connection)
  {
    super(layout, listener);
    // The session reads frames from the connection and hands the unsolicited ones back to
    // dispatch, so the handler and the session refer to each other.
    session = new RcLinkSession(this, connection, listener);
  }

  public void initialize() throws IOException
  {
    // The progress values between the steps go 0x00, 0x14, 0x28, 0x64. The session must be started
    // before the first request, because sendAndWait reads its replies through it.
    publishProgressValue(0x00);
    session.start();
    publishProgressValue(0x14);
    requestVersion();
    publishProgressValue(0x28);
    sendSimple(CMD_FEEDBACK_QUERY);
    publishProgressValue(0x64);
  }

  @Override
  public void shutdown() throws IOException
  {
    // The shutdown command is written to the interface before the base class shutdown runs.
    sendSimple(CMD_SHUTDOWN);
    super.shutdown();
  }

  @Override
  protected void disconnect()
  {
    session.stop();
  }

  @Override
  protected void onReset()
  {
    // The handler keeps no cached values: detector states live in the layout's feedback table
  }

  private void requestVersion() throws IOException
  {
    // SYSTEM_REQUEST counts as a request, so sendAndWait waits for a SYSTEM_MESSAGE. A null result
    // leaves the device text unchanged.
    RcMessage response = sendSimple(SYSTEM_REQUEST);
    if (response != null)
      handleSystemMessage(response);
  }

  private void requestAddress(int nr) throws IOException
  {
    // A matching reply is an ADDRESS_MESSAGE and is handled here directly rather than through
    // dispatch.
    RcMessage response = sendDetectorCommand(ADDRESS_REQUEST, nr);
    if (response != null)
      handleAddressMessage(response);
  }

  private void requestCv(int nr) throws IOException
  {
    // CV_REQUEST (0x80) does not count as a request for RcMessage.isRequest, so sendAndWait
    // returns without waiting. Any CV value reaches handleCvMessage through dispatch.
    sendDetectorCommand(CV_REQUEST, nr);
  }

  private void requestDiagnosis(int nr) throws IOException
  {
    RcMessage response = sendDetectorCommand(DIAGNOSIS_RESPONSE, nr);
    if (response != null)
      handleDiagnosis(response);
  }

  private RcMessage sendSimple(int code) throws IOException
  {
    // Wraps the code in a one-byte frame. sendAndWait waits only for request opcodes:
    // CMD_FEEDBACK_QUERY (0x20) returns null at once, while SYSTEM_REQUEST (0x60) waits for its
    // reply.
    return session.sendAndWait(ofByte(code));
  }

  private RcMessage sendDetectorCommand(int cmd, int nr) throws IOException
  {
    RcMessage message;
    // Valid detector numbers run from 1 to MAX_DETECTOR. Anything outside that range is logged,
    // nothing is sent and the caller gets null.
    if (nr < 1 || nr > MAX_DETECTOR)
      {
        log.warning("Illegal detector number " + nr);
        message = null;
      }
    else
      {
        /*
         * Low detector numbers are combined with the command into a single
         * byte; higher numbers are sent as a separate operand.
         */
        if (nr > SHORT_DETECTOR_LIMIT)
          message = RcMessage.ofBytes(cmd, nr);
        else
          message = ofByte(cmd | nr);
        // Both encodings go through sendAndWait. An ADDRESS_REQUEST for detector 5 becomes the
        // single byte 0x45, and for detector 30 it becomes the bytes 0x40, 0x1E. Both keep the
        // 0x40 prefix that isRequest and isResponseTo test.
        message = session.sendAndWait(message);
      }
    return message;
  }
  
  /**
   * 24 fits in the five low bits that PREFIX_MASK (0xe0) leaves free beside the command prefix.
   */
  private static final int SHORT_DETECTOR_LIMIT = 24;
  /**
   * Evaluates to 239, which is STANDBY (0xfa = 250) minus 11.
   */
  private static final int MAX_DETECTOR = STANDBY - 11;
  
  /**
   * Called from RcLinkSession.processMessage, which also receives frames that arrive while
   * sendAndWait is waiting for a different reply. The opcode is the first frame byte, read
   * unsigned.
   */
  protected void dispatch(RcMessage message)
  {
    switch (message.getOpcode())
      {
      case DIAGNOSIS_RESPONSE:
        handleDiagnosis(message);
        break;
      case CV_MESSAGE:
        handleCvMessage(message);
        break;
      case ADDRESS_MESSAGE:
        handleAddressMessage(message);
        break;
      case SYSTEM_MESSAGE:
        handleSystemMessage(message);
        break;
      case STANDBY:
        log.config("RC-Link standby");
        break;
      default:
        log.fine("Unknown: " + message);
      }
  }

  private void handleAddressMessage(RcMessage message)
  {
    // length2 counts only the payload bytes after the opcode, and a detector byte plus a two-byte
    // word needs three.
    if (message.length2() < 3)
      {
        log.warning("Address message to small: " + message);
        return;
      }

    // The detector number is the first payload byte, and the word is read big-endian from payload
    // bytes 1 and 2.
    int nr = message.byteAt(0);
    int addr = message.getWord(1);
    // The word has three cases: 0 releases the detector, 0x7777 marks it occupied by an
    // unidentified loco, and any other value carries a loco address.
    if (addr == 0)
      {
        notifySensorsAt(nr, false, null);
        if (log.isLoggable(Level.INFO))
          log.info("Detector " + nr + " released");
      }
    else if (addr == 0x7777)
      {
        notifySensorsAt(nr, true, null);
        if (log.isLoggable(Level.INFO))
          log.info("Detector " + nr + " activated by unknown loc");
      }
    else
      {
        // The low 14 bits give the address and the top bit gives the polarity, so 0x8123 yields
        // address 291 with INVERTED polarity. Bit 0x4000 is dropped.
        int address = addr & 0x3fff;
        OutputPolarity polarity = (addr & 0x8000) != 0 ? OutputPolarity.INVERTED : OutputPolarity.NORMAL;
        notifySensorsAt(nr, true, LocoAddress.create(address, polarity));
        if (log.isLoggable(Level.INFO))
          log.info("Detector " + nr + " shows loc address " + address + ", polarity=" + polarity);
      }
  }

  private void handleCvMessage(RcMessage message)
  {
    if (message.length2() < 2)
      {
        log.warning("CV message to small: " + message);
        return;
      }

    int nr = message.byteAt(0);
    int value = message.byteAt(1);

    // Without a current feedback table the value is only logged.
    FeedbackManager table = getCurrentTable();
    if (table != null)
      {
        SensorChain chain = table.getEntry(nr);
        // Every sensor in the chain for this detector number gets its own status line with the
        // value in decimal and binary. The chain is followed through its tail until it ends.
        while (chain != null)
          {
            Sensor sensor = (Sensor) chain.getHead();
            StringBuilder text = new StringBuilder(48);
            text.append(sensor.getName2()).append(" \u2192 CV = ").append(value);
            text.append(" (");
            Hex.appendBinary(text, value, 8);
            text.append(')');

            getSink().updateStatus(Status.of(text.toString(), 30));
            chain = (SensorChain) chain.getTail();
          }
      }

    if (log.isLoggable(Level.INFO))
      log.info("Detector " + nr + " shows cv value " + value);
  }

  private void handleDiagnosis(RcMessage message)
  {
    // The payload must hold at least ten bytes because the calibration byte is read at payload
    // offset 9.
    if (message.length2() < 10)
      {
        log.warning("Diagnosis message to small: " + message);
        return;
      }

    // The words start at payload offsets 0 and 3, so payload bytes 2, 5 and 8 are not read. The
    // values are only logged.
    int addr1 = message.getWord(0);
    int addr2 = message.getWord(3);
    int status = message.byteAt(6);
    int alive = message.byteAt(7);
    int cal = message.byteAt(9);

    if (log.isLoggable(Level.CONFIG))
      log.info("Diagnosis: address1=" + addr1 + ", address2=" + addr2 + ", status="
          + status + ", alive=" + alive + ", oscCal=" + cal);
  }

  private final void handleSystemMessage(RcMessage message)
  {
    if (message.length2() < 4)
      {
        log.warning("System message to small: " + message);
        return;
      }

    // The serial number is the first payload word, followed by one software and one hardware
    // version byte.
    int addr = message.getWord(0);
    int swVer = message.byteAt(2);
    int hwVer = message.byteAt(3);

    // A version byte holds major times ten plus minor, so a byte of 23 gives version 2.3.
    Version software = Version.of(swVer / 10, swVer % 10);
    Version hardware = Version.of(hwVer / 10, hwVer % 10);

    StringBuilder builder = new StringBuilder();
    builder.append("Software=");
    software.appendTo(builder, false);
    builder.append(", Hardware=");
    hardware.appendTo(builder, false);
    builder.append(", Serial=");
    builder.append(addr);

    String text = builder.toString();
    publishDeviceText(text);
    if (log.isLoggable(Level.CONFIG))
      log.config("RC-Link version: " + text);
  }

  /**
   * GO and STOP are only logged. Nothing is sent to the interface.
   */
  public void sendGo()
  {
    log.fine("RC-Link GO");
  }

  public void sendStop()
  {
    log.fine("RC-Link STOP");
  }

  /**
   * Only logs the module address, with no frame sent for a single module.
   */
  public void checkFeedbackModule(int addr)
  {
    if (log.isLoggable(Level.FINE))
      log.fine("Check feedback module " + addr);
  }

  /**
   * CMD_FEEDBACK_QUERY is not a request, so this returns without waiting. Any detector reports it
   * triggers come in through dispatch.
   */
  public void checkFeedbacks() throws IOException
  {
    sendSimple(CMD_FEEDBACK_QUERY);
    log.fine("Check feedbacks");
  }

  /**
   * This and every locomotive and accessory method below only report the operation through
   * unsupported.
   */
  public void refreshLocomotive(Locomotive2 loc)
  {
    unsupported("getLocomotive");
  }

  public void sendLocControl(Locomotive2 loc, int speedStep, TrainDirection dir,
      boolean light)
  {
    unsupported("setLocomotive");
  }

  public void sendLocFunctions(Locomotive2 loc, BitVector bits)
  {
    unsupported("setFunctions");
  }

  public void refreshAccessory(Signal signal)
  {
    unsupported("getAccessory");
  }

  public void onAccessoryEvent(Signal signal, ReservationState2 state)
  {
    unsupported("setSwitch");
  }

  public void setAccessory(Signal signal, State state, int duration)
  {
    unsupported("setSwitch");
  }

  public void endAccessory(Signal accessory, State state)
  {
    unsupported("endSwitch");
  }
}

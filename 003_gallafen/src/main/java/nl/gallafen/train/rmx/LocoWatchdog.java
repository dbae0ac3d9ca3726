/*
 * Drives a station over its message link: it switches the station's watchdog on at start, then
 * polls every 3000 ms through a periodic task while the last status reply carried the active bit.
 * Control commands go out as CONTROL messages whose status replies refresh the status bits and
 * that active flag. Speed and function updates for a loco address become LOC_SPEED and function
 * requests, with a separate path for Selectrix frames, and a matching loco event re-sends the
 * decoder's state. I/O failures in polling and loco events go to onError, and polling failures
 * also stop the timer.
 */
package nl.gallafen.train.rmx;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.PeriodicTask;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ServiceState;
import nl.gallafen.train.control.protocol.CommandKind;
import nl.gallafen.train.control.protocol.Protocol;

public final class LocoWatchdog extends Controller {

  private static final Logger log = Logger.getLogger(LocoWatchdog.class.getName());

  private static final int periodMs = 3000;
  /**
   * Poll packet sent on each tick, built once and reused.
   */
  private static final RmxMessage pollPacket = RmxMessage.of(MessageType.ACK, new int[] { 0 });

  /**
   * Atomic because the timer task reads what status handling writes.
   */
  private final AtomicBoolean active = new AtomicBoolean();
  private final PeriodicTask timer = new PeriodicTask("Watchdog timer", this::pollWatchdog);
  private final int addressBit;

  public LocoWatchdog(DeviceIo io, RmxStationSettings station) {
    super(io, station);
    // Stations with new functions get 0x80 ORed into the first byte of every control message.
    addressBit = station.isNewFunctions() ? 0x80 : 0;
  }

  @Override
  protected void start() {
    // The watchdog is switched on before polling starts, so its status reply can set the active
    // flag the poll task checks.
    super.start();
    setWatchdog(true);
    timer.start(periodMs);
  }

  @Override
  protected void stop() {
    // Polling stops first, before the base class stops.
    stopTimer();
    super.stop();
  }

  @Override
  public void halt() {
    setWatchdog(false);
    super.halt();
  }

  private void stopTimer() {
    timer.shutdownGracefully(50);
    log.fine("Watchdog timer shutdown");
  }

  @Override
  public void powerOn() {
    sendControl(0, 0x80, 0);
  }

  @Override
  public void powerOff() {
    sendControl(0, 0x40, 0);
  }

  public boolean isActive() {
    return active.get();
  }

  public void setWatchdog(boolean on) {
    // Second byte 4 turns the watchdog on and 2 turns it off; the first byte 0 is combined with
    // addressBit.
    sendControl(0, (on ? 4 : 2), 0);
    if (log.isLoggable(Level.CONFIG)) {
      log.config(on ? "Watchdog on" : "Watchdog off");
    }
  }

  /**
   * Sends a CONTROL message, passing timeout to send; a null reply is ignored, a STATUS reply
   * updates state and any other type is only logged.
   */
  private void sendControl(int first, int second, int timeout) {
    RmxMessage reply = send(RmxMessage.of(MessageType.CONTROL, new int[] { first | addressBit, second }), timeout);
    if (reply != null) {
      if (reply.getType() == MessageType.STATUS) {
        applyStatus(reply);
      } else if (log.isLoggable(Level.WARNING)) {
        log.warning("Status message expected:" + reply);
      }
    }
  }

  @Override
  protected void initPower() {
    // Both steps pass a 4000 timeout; the second sends 0x20 when INIT_VEHICLES is set and 0x21
    // otherwise.
    sendControl(1, 0x21, 4000);
    sendControl(0, (isSet(ConfigKey2.INIT_VEHICLES) ? 0x20 : 0x21), 4000);
  }

  /**
   * Runs on each timer tick but does nothing until a status reply has set the active flag. EOF and
   * other I/O errors stop the timer and go to onError, only the latter being logged; any other
   * exception is logged and the timer keeps running.
   */
  private void pollWatchdog() {
    try {
      if (isActive()) {
        checkLink();
        send(pollPacket, 0);
        log.finer("Watchdog poll");
      }
    } catch (EOFException ex) {
      stopTimer();
      onError(ex);
    } catch (IOException ex) {
      stopTimer();
      log.warning("Watch dog could not be checked:" + ex);
      onError(ex);
    } catch (Exception ex) {
      log.severe("Unexpected exception in watch dog task:" + ex);
    }
  }

  @Override
  protected boolean setSpeed(LocoAddress loco, int speed) {
    // Returns false without sending when no slot exists for the loco number.
    LocoSlot slot = slotFor(loco.getNumber());
    if (slot == null) {
      return false;
    }
    return sendDriveTo(slot, speed, loco.getDirection());
  }

  @Override
  protected boolean setFunctions(Frame2 frame, int address, int option) {
    LocoSlot slot = slotFor(address);
    if (slot == null) {
      return false;
    }
    return sendFunctionsTo(slot, frame, option);
  }

  private boolean sendDriveTo(LocoSlot slot, int speed, Direction direction) {
    int address = slot.getAddress();
    // Direction byte is 1 when direction.isNext() holds, else 0.
    int forward = direction.isNext() ? 1 : 0;
    RmxMessage reply = request(MessageType.LOC_SPEED, new int[] { address, speed, forward });
    // Success needs a LOC_SPEED reply whose first data byte echoes the address; a null reply
    // counts as failure.
    return (reply != null) && (reply.getType() == MessageType.LOC_SPEED) && (reply.getDataByte(0) == address);
  }

  private boolean sendFunctionsTo(LocoSlot slot, Frame2 frame, int option) {
    Protocol protocol = frame.getProtocol();
    // Reads up to 29 function bits; a positive option also re-encodes them for the frame's
    // protocol.
    int bits = frame.readBits(option, 29);
    if (option > 0) {
      bits = encodeFor(bits, protocol);
    }
    int address = slot.getAddress();
    if (protocol == CommandKind.SELECTRIX) {
      return checkSelectrix(address, bits);
    }
    // Splits the bits into bytes, lowest first: bits 0x012345 give f1 0x45, f2 0x23 and f3 0x01.
    int f1 = bits & 0xFF;
    int f2 = (bits >>> 8) & 0xFF;
    int f3 = (bits >>> 16) & 0xFF;
    MessageType type;
    RmxMessage reply;
    // The LOC_NEW_FUNCTIONS form, with bits 24 and up in f4, is used only when new functions are
    // enabled and the frame holds more than 16 functions; the reply must match whichever type was
    // sent.
    if (useNewFunctions() && (frame.getCount() > 16)) {
      int f4 = (bits >>> 24) & 0xFF;
      type = MessageType.LOC_NEW_FUNCTIONS;
      reply = request(type, address, f1, f2, f3, f4);
    } else {
      type = MessageType.LOC_FUNCTIONS;
      reply = request(type, address, f1, f2, f3);
    }
    return (reply != null) && (reply.getType() == type) && (reply.getDataByte(0) == address);
  }

  // The value packs speed (bits 0-4), direction (bit 5) and two function bits (bits 6-7)
  private boolean checkSelectrix(int address, int value) {
    // For value 0x65 this gives speed 5, direction 1 and function bits 1.
    int speed = value & 0x1F;
    int dir = (value >> 5) & 1;
    int fn = (value >> 6) & 3;
    RmxMessage reply = request(MessageType.LOC_SPEED, new int[] { address, speed, dir });
    if ((reply != null) && (reply.getType() == MessageType.LOC_SPEED) && (reply.getDataByte(0) == address)) {
      // Functions go out only after the speed request was confirmed, with the two function bits in
      // the first byte and zero in the other two.
      RmxMessage fnReply = request(MessageType.LOC_FUNCTIONS, address, fn, 0, 0);
      return (fnReply != null) && (fnReply.getType() == MessageType.LOC_FUNCTIONS) && (fnReply.getDataByte(0) == address);
    }
    return false;
  }

  /**
   * Speed and direction are resent only when the decoder reports a change, while functions are
   * always resent with option 0, so no protocol encoding is applied.
   */
  private void applyStateChange(Decoder decoder, int address) throws IOException {
    checkLink();
    LocoSlot slot = findSlot(address);
    if (slot != null) {
      if (decoder.isSpeedChanged() || decoder.isDirectionChanged()) {
        sendDriveTo(slot, decoder.getSpeed(), decoder.getDirection());
      }
      sendFunctionsTo(slot, Frame2.fromDecoder(decoder), 0);
    }
  }

  @Override
  protected void onLocoEvent(int address, int value) {
    // Zero values are ignored before any decoder is looked at.
    if (value == 0) {
      return;
    }
    // Only enabled decoders at exactly this address whose protocol's event code equals value are
    // updated; an IOException for one decoder is reported through onError inside the callback.
    forEachDecoder(address, decoder -> {
      if (!decoder.getMode().isEnabled() || (decoder.getAddress() != address)) {
        return;
      }
      Protocol kind = decoder.getProtocol();
      if (value != ProtocolHelper.eventCode(kind, resolveCode(address, kind))) {
        return;
      }
      try {
        applyStateChange(decoder, address);
      } catch (IOException ex) {
        onError(ex);
      }
    });
  }

  @Override
  protected void applyStatus(RmxMessage message) {
    int status = message.getDataByte(0);
    setStatusBits(status);
    // The active flag, which gates polling, follows bit 0x10 of the status byte.
    active.set((status & 0x10) != 0);
  }

  @Override
  protected void applyService(ServiceState service, int value) {
    boolean on = (value != 0);
    // Entering service mode turns the watchdog off; leaving it turns the watchdog back on and
    // calls powerOn.
    if (service.isServiceMode()) {
      setWatchdog(!on);
      log.config(on ? "Service on" : "Service off");
      if (!on) {
        powerOn();
      }
    } else if (on && !station().getSettings().isPresent()) {
      powerOn();
    }
  }
}

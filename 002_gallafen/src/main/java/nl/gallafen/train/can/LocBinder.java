/*
 * Session handler for a CAN central station that binds MFX locomotives to SIDs and links S88
 * feedback. For a discovered UID it keeps a verified binding, or else binds and verifies a SID and
 * stores the UID and 1024 plus the SID on the loc, creating the loc from its station name if
 * needed. Error and resume hooks switch the track through system commands and fall back to the
 * inherited go and stop calls.
 */
package nl.gallafen.train.can;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.loco.MfxLocoSettings;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.decoder.DecoderDefaults;
import nl.gallafen.util.Codec;

public final class LocBinder extends CentralStationConnection {
  private static final Logger logger = Logger.getLogger(LocBinder.class.getName());
  /**
   * First SID to hand out, taken from the settings; a value of zero or less means one past the
   * highest address in use.
   */
  private final int startSid;
  /**
   * Counts linkS88 calls; the first call gets 1.
   */
  private final AtomicInteger requestCounter;

  public LocBinder(Connection connection, MfxLocoSettings settings) {
    super(connection, settings);
    startSid = settings.getMfxCounter();
    requestCounter = new AtomicInteger();
  }

  @Override
  public void onError() {
    // If the station does not answer Go and the session is not stopped, the inherited sendGo is
    // tried.
    if (!sendTrackOn(0) && !isStopped()) {
      sendGo();
    }
  }

  @Override
  public void onResume() {
    // Same fallback, with Stop and sendStop.
    if (!sendTrackOff(0) && !isStopped()) {
      sendStop();
    }
  }

  /**
   * System command Go (subcommand 1) for the device with the uid, 0 for all devices.
   *
   * @return false when the station did not answer
   */
  private boolean sendTrackOn(int uid) {
    return sendRequest(2, Cs2Command.SYSTEM, uid, 0x01) != null;
  }

  /**
   * System command Stop (subcommand 0) for the device with the uid, 0 for all devices.
   *
   * @return false when the station did not answer
   */
  private boolean sendTrackOff(int uid) {
    return sendRequest(2, Cs2Command.SYSTEM, uid, 0x00) != null;
  }

  @Override
  protected void initVehicleState() {
    int start = startSid;
    if (start <= 0) {
      start = getMaxAddress() + 1;
    }
    // The MFX count is set before the inherited initialisation runs.
    setMfxCount(findFirstBoosterAddress(), start);
    super.initVehicleState();
  }

  private void startChannelTimer() {
    for (DecoderLocomotive loco : (Iterable<DecoderLocomotive>) getLocs()) {
      speedSteps(loco);
    }
    for (TrainVehicle wagon : (Iterable<TrainVehicle>) getWagonList()) {
      speedSteps(wagon);
    }
  }

  private void speedSteps(Locomotive loco) {
    Address2 addr = loco.getAddress();
    // Only MFX vehicles with an address and a route of at least 1024 are re-bound, so route 1030
    // re-binds SID 6; the bind result is not checked.
    if (addr.isSet() && loco.getProfile2().getProtocol().isMfx()) {
      int sid = loco.getRoute() != null ? loco.getRoute().getAddress() : 0;
      if (sid >= 1024) {
        bindDiscovery(addr.getValue(), sid - 1024);
      }
    }
  }

  private static void checkLocoSpeed(Locomotive loco, int sid) {
    // Clears the route; if the re-bind that follows fails, the loc is left with no vehicle
    // address.
    loco.setRoute(null);
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("Vehicle " + loco.getName()
          + " could not be verified to SID " + sid);
    }
  }

  // Vehicle addresses of bound MFX locs are SID + 1024
  @Override
  protected void onMfxDiscovered(int uid) {
    Locomotive loco = findLoco(uid);
    AddressList route = loco != null ? loco.getRoute() : null;
    int sid;
    if (route != null) {
      // Example: route 1029 means SID 5; a binding that the station still verifies is kept as is.
      sid = route.getAddress() - 1024;
      if (verifyDiscovery(uid, sid)) {
        if (logger.isLoggable(Level.CONFIG)) {
          logger.config("Loc " + loco.getName() + " already bound to SID " + sid);
        }
        return;
      }
      checkLocoSpeed(loco, sid);
    } else {
      // An unknown loc, or one without a route, gets a fresh SID.
      sid = nextAddress();
    }

    if (!bindDiscovery(uid, sid)) {
      if (logger.isLoggable(Level.CONFIG)) {
        logger.config(Codec.toHexPadded(uid, 4, "Loc with UID=")
            + " could not be bound to SID " + sid);
      }
      return;
    }

    if (!verifyDiscovery(uid, sid)) {
      if (logger.isLoggable(Level.CONFIG)) {
        logger.config(Codec.toHexPadded(uid, 4, "Loc with UID=")
            + " could be bound, but not verified to SID " + sid);
      }
      return;
    }

    // A UID with no loc record is matched to, or creates, a loc from the name the station reports.
    if (loco == null) {
      loco = readStatusConfig(uid, sid);
      if (loco == null) {
        return;
      }
    }

    // The UID becomes the loc address and 1024 + SID the route, so SID 5 gives 1029.
    int address = 1024 + sid;
    loco.setAddress(Address2.of(uid));
    loco.setRoute(AddressList.of(address));
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("Vehicle " + loco.getName() + " assigned address " + address);
    }
  }

  private Locomotive readStatusConfig(int uid, int sid) {
    // If the name cannot be read, null comes back and onMfxDiscovered stops there.
    String name = readLocoName(16384 + sid);
    if (name == null) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning(Codec.toHexPadded(uid, 4, "Could not read name for UID=")
            + " and SID " + sid);
      }
      return null;
    }

    DecoderLocomotive byName = getLocomotive(name);
    if (byName != null) {
      Address2 addr = byName.getAddress();
      // A loc of that name is reused if it has no address yet or already holds this UID; otherwise
      // the wagons are tried, and then a new loc is made.
      if (!addr.isSet() || addr.getValue() == uid) {
        return byName;
      }
      if (logger.isLoggable(Level.CONFIG)) {
        logger.config("Loc with " + addr + " already has name " + name);
      }
    }

    TrainVehicle wagon = getWagon(name);
    if (wagon != null) {
      Address2 addr = wagon.getAddress();
      if (!addr.isSet() || addr.getValue() == uid) {
        return wagon;
      }
      if (logger.isLoggable(Level.CONFIG)) {
        logger.config("Wagon with " + addr + " already has name " + name);
      }
    }

    return logUnsupported(name);
  }

  private DecoderLocomotive logUnsupported(String name) {
    // Creates and registers a MISC locomotive under a unique form of the name, with the default
    // config and the main light function when the catalog has one.
    String uniqueName = uniqueLocName(name);
    LocomotiveFactory factory = getLocomotiveFactory();
    DecoderLocomotive loco = factory.createLocomotive(uniqueName, name,
        LocomotiveType.MISC, true, Direction2.FORWARD);
    loco.setConfig(DecoderDefaults.DEFAULT);
    Channel mainLight = FunctionCatalog.locomotiveCatalog().find("light.main");
    if (mainLight != null) {
      loco.setSoundGroup(SparseTable.of(mainLight));
    }
    claimHolder((TrainHolder) loco);
    factory.add(loco);
    if (logger.isLoggable(Level.CONFIG)) {
      logger.config("Default MFX Loc created with name " + name);
    }
    return loco;
  }

  // System command 12 with the new SID; the reply echoes UID, subcommand and SID
  private boolean updateVehicleAddress(int uid, int sid) throws IOException {
    // The SID goes out as two bytes, high byte first, so 300 gives 0x01 and 0x2C.
    Cs2Message request = Cs2Message.ofIntArray(getSourceId(2),
        Cs2Command.SYSTEM, uid, 12, sid >>> 8, sid & 0xff);
    Cs2Message response = connection.sendRequest(request);
    // A reply of any other length or content counts as a refusal.
    return response != null && response.dataLength() == 7
        && response.getInt(0) == uid && response.byteAt(4) == 12
        && response.getShort(5) == sid;
  }

  @Override
  protected void linkS88(int uid) {
    int counter = requestCounter.incrementAndGet();
    try {
      // On success the counter is the feedback id; otherwise the low byte of the UID is used, so
      // UID 0x1234 gives 0x34.
      if (updateVehicleAddress(uid, counter)) {
        createLinkS88Feedback(uid, counter);
      } else {
        createLinkS88Feedback(uid, uid & 0xFF);
      }
    } catch (IOException e) {
      // An IO failure goes to the inherited error handler, and no feedback is created.
      handleError(e);
    }
  }
}

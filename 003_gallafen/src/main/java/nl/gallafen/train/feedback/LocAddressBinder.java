/*
 * Binds mfx vehicle UIDs to SIDs and stores MFX_BASE + SID as the matching decoder's address.
 * bindLoc reuses a decoder's current SID if it still verifies, else binds either that SID or
 * nextFreeSid; only after bind and verify both succeed does it find or create the vehicle.
 * processUpdate takes SIDs from its own counter and checks them with a SYSTEM request before
 * assignSid. verifyAllLocs and bindAllVehicles start a run only when none is pending and the
 * binder is not stopping.
 */
package nl.gallafen.train.feedback;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.MfxCounter;
import nl.gallafen.train.model.CvMap;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Function2;
import nl.gallafen.train.model.FunctionRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.util.Codecs;

/** Binds mfx vehicles to SIDs and creates a default loc for names
 * that are not known yet.
 */
public final class LocAddressBinder extends AbstractBinder {
  private static final Logger log = Logger.getLogger(LocAddressBinder.class.getName());

  private final int baseSid;
  private final AtomicInteger updateCounter;


  public LocAddressBinder(DeviceIo io, MfxCounter sidCounter) {
    super(io, sidCounter);
    // Read once at construction; a positive value is sent on every bind request, while zero falls
    // back to the highest known SID.
    baseSid = sidCounter.getCounter();
    updateCounter = new AtomicInteger();
  }

  @Override
  public void verifyAllLocs() {
    if (!hasPendingVerify(0) && !isStopping()) runVerify();
  }

  @Override
  public void bindAllVehicles() {
    if (!hasPendingBind(0) && !isStopping()) runBind();
  }

  @Override
  protected void sendBindRequest() {
    // With baseSid 0 and highest SID 5, the counter is sent as 6 before the bind request.
    int nextSid = baseSid > 0 ? baseSid : getHighestSid() + 1;
    sendSidCounter(getStationUid(), nextSid);
    super.sendBindRequest();
  }


  private void bindAllKnown() {
    for (Interlock interlock : getInterlocks()) {
      rebindVehicle(interlock);
    }
    for (Item item : getItems()) {
      rebindVehicle(item);
    }
  }

  private void rebindVehicle(Decoder vehicle) {
    Uid uid = vehicle.getUid();
    if (uid.isValid() && vehicle.getProtocolInfo().getProtocol().isMfx()) {
      int address = vehicle.getAddress();
      // mfx addresses start at 1024 + SID
      if (address >= MFX_BASE) {
        bindSid(uid.getValue(), address - MFX_BASE);
      }
    }
  }

  /**
   * Clears the address so a vehicle that fails to rebind keeps no stale address.
   */
  private static void markUnverified(Decoder vehicle, int sid) {
    vehicle.setDecoderAddress(null);
    if (log.isLoggable(Level.CONFIG)) {
      log.config("Vehicle " + vehicle.getName() +
          " could not be verified to SID " + sid);
    }
  }

  @Override
  protected void bindLoc(final int uid) {
    final Decoder vehicle = findDecoder(uid);
    final DecoderAddress current = vehicle != null ? vehicle.getDecoderAddress() : null;
    final int sid;
    if (current != null) {
      // Recovers the SID from the stored address, e.g. MFX_BASE + 7 gives 7.
      sid = current.getValue() - MFX_BASE;
      if (verifySid(uid, sid)) {
        if (log.isLoggable(Level.CONFIG)) {
          log.config("Loc " + vehicle.getName() +
              " already bound to SID " + sid);
        }
        return;
      }
      // The old SID is kept, so the rebind below retries that same SID rather than taking a free
      // one.
      markUnverified(vehicle, sid);
    }
    else {
      sid = nextFreeSid();
    }

    // On failure an unverified vehicle is left with a null address.
    if (!bindSid(uid, sid)) {
      if (log.isLoggable(Level.CONFIG)) {
        log.config(Codecs.toHexWithPrefix(uid, 4, "Loc with UID=") +
            " could not be bound to SID " + sid);
      }
      return;
    }

    if (!verifySid(uid, sid)) {
      if (log.isLoggable(Level.CONFIG)) {
        log.config(Codecs.toHexWithPrefix(uid, 4, "Loc with UID=") +
            " could be bound, but not verified to SID " + sid);
      }
      return;
    }

    // A decoder already found by UID is reused; otherwise one is looked up or created from the
    // name read for this SID.
    final var newvehicle = vehicle != null ? vehicle : resolveVehicle(uid, sid);
    if (newvehicle == null) {
      return;  // nothing to do
    }

    int newaddress = MFX_BASE + sid;
    newvehicle.setUid(Uid.of(uid));
    newvehicle.setDecoderAddress(DecoderAddress.of(newaddress));

    if (log.isLoggable(Level.CONFIG)) {
      log.config("Vehicle " + newvehicle.getName() +
          " assigned address " + newaddress);
    }
  }

  /**
   * Returns null when no name can be read; otherwise prefers an interlock, then an item, with that
   * name whose UID is invalid or equals uid, and creates a default loc when neither qualifies.
   */
  private Decoder resolveVehicle(int uid, int sid) {
    final String name = readName(16384 + sid);
    if (name == null) {
      if (log.isLoggable(Level.WARNING)) {
        log.warning(Codecs.toHexWithPrefix(uid, 4, "Could not read name for UID=") +
            " and SID " + sid);
      }
      return null;
    }
    Interlock newvehicle = findInterlock(name);
    if (newvehicle != null) {
      final Uid olduid = newvehicle.getUid();
      // A name already held by another valid UID is not taken over; the lookup falls through to
      // items and then to a new default loc.
      if (olduid.isValid() && olduid.getValue() != uid) {
        if (log.isLoggable(Level.CONFIG)) {
          log.config("Loc with " + olduid +
              " already has name " + name);
        }
      }
      else {
        return newvehicle;
      }
    }
    Item wagon = findItem(name);
    if (wagon != null) {
      final Uid olduid = wagon.getUid();
      if (olduid.isValid() && olduid.getValue() != uid) {
        if (log.isLoggable(Level.CONFIG)) {
          log.config("Wagon with " + olduid +
              " already has name " + name);
        }
      }
      else {
        return wagon;
      }
    }
    return createDefaultLoc(name);
  }


  /**
   * Creates the loc with the mfx default protocol, adds a function map only when the registry has
   * "light.main", and registers it both locally and in the roster.
   */
  private Interlock createDefaultLoc(String name) {
    final String shortName = createShortName(name);
    final Roster roster = getRoster();
    final Interlock newdevice = roster.create(shortName, name, LocomotiveType.MISC, true, Direction.NEXT);
    newdevice.setProtocol(MfxProtocol.DEFAULT);
    final Function2 lights = FunctionRegistry.getInstance().find("light.main");
    if (lights != null) {
      newdevice.setCvMap(CvMap.of(new Function2[] {lights}));
    }
    addEntry(newdevice);
    roster.add(newdevice);
    if (log.isLoggable(Level.CONFIG)) {
      log.config("Default MFX Loc created with name " + name);
    }
    return newdevice;
  }


  /**
   * Sends the SID as two bytes, e.g. 300 becomes 1 and 44; the reply counts only with 7 data
   * bytes, the same UID, 12 at byte 4 and the SID at bytes 5 and 6.
   */
  private boolean verifyAddress(final int uid, final int sid) throws IOException {
    final int highSid = sid >>> 8;
    final int lowSid  = sid & 0xFF;
    final Cs2Message request = Cs2Message.create(getHash(2),
                                         Cs2Command.SYSTEM,
                                         uid, new int[] {
      12,
      highSid,
      lowSid
    });
    Cs2Message reply = this.link.request(request);
    return reply != null && reply.dataLength() == 7 &&
                            reply.getInt(0) == uid &&
                            reply.byteAt(4) == 12 &&
                            reply.getShort(5) == sid;
  }

  @Override
  protected void processUpdate(final int uid) {
    // Each update takes the next counter value, starting at 1 and independent of the SID counter.
    final int sid = updateCounter.incrementAndGet();
    try {
      if (verifyAddress(uid, sid)) {
        assignSid(uid, sid);
      }
      else {
        // Falls back to the UID's low byte, e.g. 0x1234ABCD gives 0xCD (205).
        final int dummySid = uid & 0xFF;
        assignSid(uid, dummySid);
      }
    }
    catch (IOException e) {
      // No SID is assigned when the request fails.
      handleError(e);
    }
  }

}

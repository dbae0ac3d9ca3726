package nl.gallafen.train.feedback;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractHandler;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.ResponseFilter;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.model.file.LocoData;
import nl.gallafen.util.Codecs;

/**
 * Base of the drivers that bind mfx vehicles to SIDs: it sends the bind, verify and SID counter
 * requests of the CAN protocol, keeps the SIDs bound in this session and runs one bind pass and
 * one verify pass at a time.
 */
public abstract class AbstractBinder extends AbstractHandler {
  private static final Logger log = Logger.getLogger(AbstractBinder.class.getName());

  /** mfx addresses are 1024 + SID. */
  protected static final int MFX_BASE = 1024;

  /** The link the requests go over. */
  protected final CanLink link;

  /** The SID bound to each UID in this session. */
  private final Map<Integer, Integer> sids = new HashMap<>();

  /** The vehicles the model reported. */
  private final List<Decoder> decoders = new ArrayList<>();

  /** The UIDs of the devices that answered a ping unasked; each is handled once. */
  private final Set<Integer> reported = new HashSet<>();

  private final Object passLock = new Object();
  private boolean bindPending;
  private boolean verifyPending;
  private volatile boolean stopping;
  private volatile int stationUid;

  protected AbstractBinder(final DeviceIo io, final Session2 session) {
    super(session);
    this.link = new CanLink(io, this::onUnasked);
  }

  /** Verifies the SIDs of all bound vehicles. */
  public abstract void verifyAllLocs();

  /** Binds all mfx vehicles the station reports. */
  public abstract void bindAllVehicles();

  /** Binds the vehicle with the given UID to a SID. */
  protected abstract void bindLoc(int uid);

  /** Handles a UID the station reports as new. */
  protected abstract void processUpdate(int uid);

  @Override
  public void onStart() {
    stopping = false;
    try {
      final Cs2Message reply = link.request(Cs2Message.of(getHash(0), Cs2Command.PING));
      if (reply != null && reply.dataLength() >= 4) {
        stationUid = reply.getInt(0);
      }
    }
    catch (IOException e) {
      handleError(e);
    }
    bindAllVehicles();
  }

  @Override
  public void onStop() {
    stopping = true;
    super.onStop();
  }

  @Override
  protected void onClose() {
    link.close();
  }

  @Override
  public void onDecoderAdded(final Decoder decoder) {
    synchronized (decoders) {
      if (!decoders.contains(decoder)) {
        decoders.add(decoder);
      }
    }
  }

  @Override
  public void onDecoderRemoved(final Decoder decoder) {
    synchronized (decoders) {
      decoders.remove(decoder);
    }
  }

  /**
   * Handles a message of the station that answers no request of the binder: a device that answers
   * a ping with a UID not seen before is handed to {@link #processUpdate(int)} on its own thread.
   */
  private void onUnasked(final Cs2Message message) {
    if (stopping || !message.isReply() || message.getCommand() != Cs2Command.PING || message.dataLength() < 4) {
      return;
    }
    final int uid = message.getInt(0);
    if (uid == 0 || uid == stationUid) {
      return;
    }
    synchronized (reported) {
      if (!reported.add(uid)) {
        return;
      }
    }
    final Thread thread = new Thread(() -> processUpdate(uid), "mfx update");
    thread.setDaemon(true);
    thread.start();
  }

  /** @return whether the binder is stopping, so no new pass is started */
  protected final boolean isStopping() {
    return stopping;
  }

  /**
   * @param waitMillis how long to wait for a running bind pass to end
   * @return whether a bind pass is still running
   */
  protected final boolean hasPendingBind(final int waitMillis) {
    synchronized (passLock) {
      awaitPass(waitMillis, true);
      return bindPending;
    }
  }

  /**
   * @param waitMillis how long to wait for a running verify pass to end
   * @return whether a verify pass is still running
   */
  protected final boolean hasPendingVerify(final int waitMillis) {
    synchronized (passLock) {
      awaitPass(waitMillis, false);
      return verifyPending;
    }
  }

  private void awaitPass(final int waitMillis, final boolean bind) {
    final long end = System.currentTimeMillis() + waitMillis;
    long left = waitMillis;
    while ((bind ? bindPending : verifyPending) && left > 0) {
      try {
        passLock.wait(left);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
      left = end - System.currentTimeMillis();
    }
  }

  /** Starts a bind pass on its own thread. */
  protected final void runBind() {
    synchronized (passLock) {
      bindPending = true;
    }
    final Thread thread = new Thread(() -> {
      try {
        sendBindRequest();
      }
      finally {
        endPass(true);
      }
    }, "mfx bind");
    thread.setDaemon(true);
    thread.start();
  }

  /** Starts a verify pass on its own thread: a SID that no longer verifies is dropped. */
  protected final void runVerify() {
    synchronized (passLock) {
      verifyPending = true;
    }
    final Thread thread = new Thread(() -> {
      try {
        final Map<Integer, Integer> bound;
        synchronized (sids) {
          bound = new HashMap<>(sids);
        }
        for (Map.Entry<Integer, Integer> entry : bound.entrySet()) {
          if (stopping) {
            break;
          }
          final int uid = entry.getKey();
          if (!verifySid(uid, entry.getValue())) {
            synchronized (sids) {
              sids.remove(uid);
            }
          }
        }
      }
      finally {
        endPass(false);
      }
    }, "mfx verify");
    thread.setDaemon(true);
    thread.start();
  }

  private void endPass(final boolean bind) {
    synchronized (passLock) {
      if (bind) {
        bindPending = false;
      }
      else {
        verifyPending = false;
      }
      passLock.notifyAll();
    }
  }

  /**
   * Asks the station for an mfx vehicle on the track that is not bound yet; the UID that answers
   * is bound through {@link #bindLoc(int)}.
   */
  protected void sendBindRequest() {
    try {
      final Cs2Message reply = link.request(Cs2Message.of(getHash(1), Cs2Command.DISCOVERY));
      if (reply != null && reply.dataLength() >= 4 && reply.getInt(0) != 0 && !stopping) {
        bindLoc(reply.getInt(0));
      }
    }
    catch (IOException e) {
      handleError(e);
    }
  }

  /**
   * Sends the SID counter of the station: the SID the next new vehicle gets.
   * @return whether the station answered
   */
  protected final boolean sendSidCounter(final int uid, final int sid) {
    try {
      final Cs2Message reply = link.request(Cs2Message.ofIntArray(getHash(2), Cs2Command.SYSTEM, uid,
          9, sid >>> 8, sid & 0xFF));
      if (reply != null && log.isLoggable(Level.CONFIG)) {
        log.config(Codecs.toHexWithPrefix(uid, 4, "Station UID=") + " set to MFX count " + sid);
      }
      return reply != null;
    }
    catch (IOException e) {
      handleError(e);
      return false;
    }
  }

  /** @return the UID the station gave in its answer to the ping at the start, 0 before that */
  protected final int getStationUid() {
    return stationUid;
  }

  /**
   * Binds the UID to the SID.
   * @return whether the station answered
   */
  protected final boolean bindSid(final int uid, final int sid) {
    try {
      final Cs2Message reply = link.request(Cs2Message.ofIntAndShort(getHash(2), Cs2Command.BIND, uid, sid));
      if (reply != null) {
        putSid(uid, sid);
        return true;
      }
    }
    catch (IOException e) {
      handleError(e);
    }
    return false;
  }

  /**
   * Checks that the UID answers under the SID.
   * @return whether the station confirmed the SID
   */
  protected final boolean verifySid(final int uid, final int sid) {
    try {
      final Cs2Message reply = link.request(Cs2Message.ofIntAndShort(getHash(2), Cs2Command.VERIFY, uid, sid));
      return reply != null && reply.dataLength() == 7;
    }
    catch (IOException e) {
      handleError(e);
      return false;
    }
  }

  /** Binds the UID to the SID without waiting for the answer. */
  protected final void assignSid(final int uid, final int sid) throws IOException {
    link.send(Cs2Message.ofIntAndShort(getHash(2), Cs2Command.BIND, uid, sid));
    putSid(uid, sid);
  }

  private void putSid(final int uid, final int sid) {
    synchronized (sids) {
      sids.put(uid, sid);
    }
  }

  /** @return the highest SID in use, by a binding of this session or the address of a vehicle */
  protected final int getHighestSid() {
    int highest = 0;
    synchronized (sids) {
      for (Integer sid : sids.values()) {
        highest = Math.max(highest, sid);
      }
    }
    synchronized (decoders) {
      for (Decoder decoder : decoders) {
        final DecoderAddress address = decoder.getDecoderAddress();
        if (address != null && address.getValue() >= MFX_BASE) {
          highest = Math.max(highest, address.getValue() - MFX_BASE);
        }
      }
    }
    return highest;
  }

  /** @return the SID after the highest in use */
  protected final int nextFreeSid() {
    return getHighestSid() + 1;
  }

  /** @return the vehicle with the UID, or null when the model has none */
  protected final Decoder findDecoder(final int uid) {
    synchronized (decoders) {
      for (Decoder decoder : decoders) {
        final Uid id = decoder.getUid();
        if (id != null && id.isValid() && id.getValue() == uid) {
          return decoder;
        }
      }
    }
    return null;
  }

  /** @return the locs the model reported */
  protected final List<Interlock> getInterlocks() {
    final List<Interlock> locs = new ArrayList<>();
    synchronized (decoders) {
      for (Decoder decoder : decoders) {
        if (decoder instanceof Interlock) {
          locs.add((Interlock) decoder);
        }
      }
    }
    return locs;
  }

  /** @return the wagons with a decoder the model reported */
  protected final List<Item> getItems() {
    final List<Item> wagons = new ArrayList<>();
    synchronized (decoders) {
      for (Decoder decoder : decoders) {
        if (decoder instanceof Item) {
          wagons.add((Item) decoder);
        }
      }
    }
    return wagons;
  }

  /** @return the loc with the name, or null when the model has none */
  protected final Interlock findInterlock(final String name) {
    for (Interlock loc : getInterlocks()) {
      if (name.equals(loc.getName())) {
        return loc;
      }
    }
    return null;
  }

  /** @return the wagon with the name, or null when the model has none */
  protected final Item findItem(final String name) {
    for (Item wagon : getItems()) {
      if (name.equals(wagon.getName())) {
        return wagon;
      }
    }
    return null;
  }

  /**
   * @return a name for a new loc that no loc has yet: the name itself when it is free, else the
   *         name with the first free number from 2 on, e.g. "Loc-2"
   */
  protected final String createShortName(final String name) {
    String candidate = name;
    for (int number = 2; findInterlock(candidate) != null; number++) {
      candidate = name + "-" + number;
    }
    return candidate;
  }

  /** @return the locs of the layout: the loc registry of the controller */
  protected final Roster getRoster() {
    final LocoData registry = getSession().getContext().getLocoRegistry();
    return (Roster) registry;
  }

  /** Takes a vehicle the binder created into the vehicles it knows. */
  protected final void addEntry(final Decoder decoder) {
    onDecoderAdded(decoder);
  }

  /**
   * Reads the name of a vehicle: 16 bytes from config 3, index 1, of the address; the name ends at
   * the first 0 byte.
   * @return the name, or null when not every byte could be read
   */
  protected final String readName(final int address) {
    final int cv = 3;
    final int index = 1;
    final int size = 16;
    final int id = (index & 0x3F) << 10 | (cv & 0x3FF);
    final int last = index + size - 1;
    final ResponseFilter filter = new ResponseFilter() {
      @Override
      public boolean isMatch(final Cs2Message p) {
        return p.isReply() && p.dataLength() >= 6 && p.getCommand() == Cs2Command.READ_CONFIG &&
            p.getInt(0) == address && (p.getShort(4) & 0x3FF) == cv;
      }

      @Override
      public boolean isDone(final Cs2Message p) {
        return (p.getShort(4) >>> 10) == last;
      }

      @Override
      public boolean shouldCollect(final Cs2Message p) {
        return p.dataLength() == 7;
      }
    };
    try {
      final List<Cs2Message> replies = link.collect(Cs2Message.ofIntArray(getHash(6), Cs2Command.READ_CONFIG,
          address, id >>> 8, id & 0xFF, size), filter);
      if (replies.size() != size) {
        return null;
      }
      final byte[] bytes = new byte[size];
      int length = size;
      for (int i = 0; i < size; i++) {
        bytes[i] = (byte) replies.get(i).byteAt(6);
        if (bytes[i] == 0 && length == size) {
          length = i;
        }
      }
      return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      handleError(e);
      return null;
    }
  }

  /**
   * @param type the kind of message
   * @return the value the header of a message of that kind carries; 0 unless a subclass sets one
   */
  protected int getHash(final int type) {
    return 0;
  }

  /** Passes an I/O error on to the error listener of the session. */
  protected final void handleError(final IOException e) {
    if (log.isLoggable(Level.WARNING)) {
      log.log(Level.WARNING, "mfx binding failed", e);
    }
    getSession().getErrorListener().onIoError(e);
  }
}

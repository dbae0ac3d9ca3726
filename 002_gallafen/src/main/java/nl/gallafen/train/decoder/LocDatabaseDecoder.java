/*
 * Syncs the application's locomotives with a locomotive database kept on the interface. When the
 * settings enable the database, initVehicleState reads it as groups of six messages, one group per
 * loc. Each group is matched to a known loc or wagon, or a new loc is created and registered. If
 * every group parses, the known vehicles not found in the database are written back, five messages
 * each, by createLocMessages and writeLocEntry. The decoding in readLocEntry and the encoding in
 * createLocMessages share one byte layout: a 14-bit address, a 20-byte name, a speed byte whose
 * bit 7 means forward, and the function bits. When enabled, onStop also asks the interface to
 * clear its RAM.
 */
package nl.gallafen.train.decoder;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.util.SetUtil;
import nl.gallafen.util.ImmutableList;

public final class LocDatabaseDecoder
  extends Decoder
{
  private static final Logger LOG = Logger.getLogger(LocDatabaseDecoder.class.getName());
  /**
   * When false, initVehicleState reads nothing and nothing is written back.
   */
  private final boolean hasLocDatabase;

  /**
   * Checked in onStop, not at startup, even though the setting's name says start.
   */
  private final boolean clearRamOnStart;

  public LocDatabaseDecoder(final Connection connection, final LocDatabaseSettings settings)
  {
    super(connection, settings);
    clearRamOnStart = settings.isClearRamOnStart();
    hasLocDatabase = settings.hasLocDatabase();
  }

  @Override
  public void onStop()
  {
    // The RAM clear is sent before the superclass stop runs.
    if (clearRamOnStart) {
      clearRam();
    }
    super.onStop();
  }

  private void clearRam()
  {
    sendRamRequest(64, 0);
  }

  private void sendRamRequest(final int id, final int module)
  {
    // Sends one RAM_SWAP request and waits for the reply. The reply must echo the module and the
    // id, and the checks run in that order, so a module mismatch hides an id mismatch. State 48 is
    // logged as success and 49 as failure; any other state is not logged. A null reply or any
    // other opcode produces the unexpected-answer warning.
    final XpressNetMessage message = getMessageFactory().create(Opcode.RAM_SWAP, id, module);
    final XpressNetMessage reply = getConnection().receive(message);
    if (reply != null && reply.getOpcode() == Opcode.RAM_ANSWER) {
      final int state = reply.getByte(1);
      final int modul = reply.getByte(2);
      final int name = reply.getByte(3);
      if (modul != module) {
        LOG.warning("Different module received");
      }
      else if (name != id) {
        LOG.warning("Different id received");
      }
      else if (state == 48) {
        LOG.info("RAM action succeeded");
      }
      else if (state == 49) {
        LOG.warning("RAM action failed");
      }
    }
    else {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Unexpected answer on RAM request: " + reply);
      }
    }
  }

  @Override
  protected void initVehicleState()
  {
    if (hasLocDatabase) {
      applyVehicleSettings(readLocDatabase());
    }
  }

  private ImmutableList readLocDatabase()
  {
    // A single GET_LOCOMOTIVE request; the LocDataCollector gathers the whole stream of replies
    // into one list.
    final XpressNetMessage message = getMessageFactory().create(Opcode.GET_LOCOMOTIVE, 216, 255, 255);
    final LocDataCollector collector = new LocDataCollector(this);
    return getConnection().collect(message, collector);
  }

  private void applyVehicleSettings(final ImmutableList messages)
  {
    if (messages.isEmpty()) {
      LOG.warning("Could not read database");
      return;
    }
    final ImmutableList locs = getLocs();
    final ImmutableList vehicles = getWagonList();
    // Starts with every loc plus each wagon that has an address. Each vehicle found in the
    // database is then removed, so the set ends up holding only the vehicles still to be written.
    final Set unmapped = SetUtil.newHashSet(locs.size());
    unmapped.addAll(locs);
    for (final TrainVehicle vehicle: (Iterable<TrainVehicle>) vehicles) {
      if (vehicle.getAddress().isSet()) {
        unmapped.add(vehicle);
      }
    }
    // Each database entry takes six messages; integer division drops a trailing partial group, so
    // 14 messages give 2 entries.
    final int entrycount = messages.size() / 6;
    int processed = 0;
    for (int i = 0; i < entrycount; ++i) {
      // The first entry that fails to parse stops the loop, so every later entry is skipped.
      final Locomotive vehicle = readLocEntry(messages, i * 6, 6);
      if (vehicle == null) {
        break;
      }
      // Vehicle in database is known
      unmapped.remove(vehicle);
      ++processed;
    }
    // Write-back happens only when every entry parsed. A partial read writes nothing, so vehicles
    // that might already be in the unread part are never duplicated.
    if (processed == entrycount) {
      if (LOG.isLoggable(Level.CONFIG)) {
        LOG.config(entrycount + " loc entries read and processed from database");
      }
      for (final Iterator iterator = unmapped.iterator(); iterator.hasNext();) {
        // Write the vehicles that are not yet in the database
        if (!writeLocEntry((Locomotive) iterator.next())) {
          // Stops at the first failed write; the vehicles left in the set are not tried.
          break;
        }
      }
    }
    else {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Expected " + entrycount + ", but only " + processed + " entries processed");
      }
    }
  }

  private Locomotive readLocEntry(final ImmutableList messages, final int pos, final int size)
  {
    XpressNetMessage message = (XpressNetMessage) messages.get(pos);
    // The first message of an entry must be a LOC_DATABASE row with marker byte 224; anything else
    // rejects the whole entry.
    if (message.getOpcode() != Opcode.LOC_DATABASE || message.getByte(1) != 224) {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Loc entry is not start of loc entry " + message);
      }
      return null;
    }
    // Example: bytes 0xC0 and 0x03 give the word 0xC003, and masking it with 0x3fff leaves address
    // 3.
    final int addressWord = (message.getByte(2) & 0xff) << 8 | (message.getByte(3) & 0xff);
    // The address spans the high and low bytes; both at 0xff mark an empty slot.
    if (addressWord == 0xffff) {
      LOG.warning("Empty loc entry");
      return null;
    }
    final int address = addressWord & 0x3fff;
    // The name takes 10 bytes from each of the next two messages, both starting at message offset
    // 4.
    final byte[] barray = new byte[20];
    final XpressNetMessage firstPart = (XpressNetMessage) messages.get(pos + 1);
    firstPart.copyTo(4, barray, 0, 10);
    final XpressNetMessage secondPart = (XpressNetMessage) messages.get(pos + 2);
    secondPart.copyTo(4, barray, 10, 10);
    final String name = DecoderUtil.decodeName(barray, 0, 20);
    final DecoderSpec protocol = DecoderUtil.toProtocol(message.getByte(5));
    final ProtocolType decoder = protocol != null ? DecoderUtil.toProtocolType(protocol) : null;
    final boolean legacyTraction = (message.getByte(6) & 0x08) != 0;
    final int functions = DecoderUtil.packDataByte(message.getByte(8),
                                                      message.getByte(9));
    final int speed = message.getByte(7);
    final LocomotiveType type = DecoderUtil.toLocoType(message.getByte(13));
    // Bit 7 of the speed byte gives the direction, as in the encoding in createLocMessages; the
    // low seven bits are the speed step.
    final Direction2 direction = (speed & 0x80) != 0 ? Direction2.FORWARD
      : Direction2.BACKWARD;
    final BitMask functionMask = BitMask.of(functions);
    // Matching tries locs first, then wagons, by name, address and decoder type. A matched wagon
    // only gets its function mask and returns at once. When nothing matches, a new loc is created
    // with a unique name, the type from byte 13 or MISC, and the address. It is registered with
    // the factory only at the end of this method, after its state has been set.
    boolean create = false;
    DecoderLocomotive locomotive = findLoc(name, address, decoder);
    if (locomotive == null) {
      final TrainVehicle vehicle = findWagon(name, address, decoder);
      if (vehicle != null) {
        setProperty(vehicle, functionMask);
        return vehicle;
      }
      final String locName = uniqueLocName(name);
      final LocomotiveType useType = type != null ? type : LocomotiveType.MISC;
      locomotive = getLocomotiveFactory().createLocomotive(locName, name, useType, true, direction);
      locomotive.setAddress(Address2.of(address));
      claimHolder((TrainHolder) locomotive);
      create = true;
    }
    else {
      if (type != null) {
        locomotive.setType(type);
      }
    }
    if (protocol != null) {
      locomotive.setScheme(DecoderUtil.toDecoderType(protocol));
    }
    // Callers pass a size of 6, so this branch reads the function names: 10 bytes from message
    // pos+3 and 6 from pos+4, 16 in all. Bytes 10 and 11 give a bit mask with one bit per name.
    if (size > 4) {
      final int useSpeedSteps = DecoderUtil.packDataByte(message.getByte(10),
                                                         message.getByte(11));
      final byte[] nameArray = new byte[16];
      XpressNetMessage row = (XpressNetMessage) messages.get(pos + 3);
      row.copyTo(4, nameArray, 0, 10);
      row = (XpressNetMessage) messages.get(pos + 4);
      row.copyTo(4, nameArray, 10, 6);
      applyFunctionNames(locomotive, nameArray, useSpeedSteps);
    }
    final int speedStep = speed & 0x7f;
    // The raw step is decoded against the speed-step count in the loc's profile, so the same byte
    // can map to different speeds on different locs.
    final int steps = MessageUtil.decodeSpeed(speedStep, locomotive.getProfile().getSpeedSteps());
    setVehicle(locomotive, steps, direction);
    applyLocFlag(locomotive, locomotive.isControlled());
    setProperty(locomotive, functionMask);
    // The second applyLocFlag call uses the database's legacy bit and runs after the call with the
    // controlled flag.
    applyLocFlag(locomotive, legacyTraction);
    if (create) {
      getLocomotiveFactory().add(locomotive);
    }
    return locomotive;
  }

  private static void applyFunctionNames(final Locomotive locomotive, final byte[] nameArray,
                                         final int speedStepZero)
  {
    final SparseTable otherNames = locomotive.getSoundGroup();
    // The new table is sized to hold both the 16 database names and every existing entry: if
    // last() is 20, maxSize is 21 and the array has 21 slots.
    final int maxSize = otherNames.last() + 1;
    final int size = Math.max(nameArray.length,
                                     maxSize);
    boolean change = false;
    final FunctionCatalog functionCatalog = FunctionCatalog.forKind(locomotive.getVehicleType());
    final Channel[] useNames = new Channel[size];
    for (int i = 0; i < nameArray.length; ++i) {
      final String name = DecoderUtil.functionName(nameArray[i] & 0xff);
      // Bit i of the mask is passed to the catalog lookup for name i.
      final boolean steps = (speedStepZero & (1 << i)) != 0;
      final Channel calculated = functionCatalog.resolve(name, null, steps);
      final Channel oldName = otherNames.get(i);
      // A name the catalog cannot resolve, or one equal to the current entry, keeps the current
      // entry, so only real differences set change.
      if (calculated != null && !calculated.equals(oldName)) {
        change = true;
        useNames[i] = calculated;
      }
      else {
        useNames[i] = oldName;
      }
    }
    if (change) {
      // Keep the existing names beyond the ones read from the database
      int j = nameArray.length;
      while (j < maxSize) {
        useNames[j] = otherNames.get(j);
        ++j;
      }
      // The loc's table is replaced only when at least one name changed; otherwise it is left as
      // it was.
      locomotive.setSoundGroup(SparseTable.of(useNames));
    }
  }

  public boolean writeLocEntry(final Locomotive locomotive)
  {
    if (locomotive == null) {
      LOG.warning("Tried to write a loc entry for null loc");
      return false;
    }
    final ImmutableList messages = createLocMessages(locomotive);
    // Messages are sent in order. A failure stops at that message and returns false, and the
    // messages already sent are not undone.
    for (final XpressNetMessage message: (Iterable<XpressNetMessage>) messages) {
      if (!getConnection().send(message)) {
        if (LOG.isLoggable(Level.WARNING)) {
          LOG.warning("Could not write loc entry: " + message);
        }
        return false;
      }
    }
    return true;
  }

  private ImmutableList createLocMessages(final Locomotive locomotive)
  {
    final int address = MessageUtil.encodeAddress(locomotive.getAddressValue());
    // Splits the encoded address into a high byte and a low byte, as readLocEntry joins them back
    // together.
    final int addrHi = address >>> 8 & 255;
    final int addrLo = address & 255;
    final DecoderConfig config = locomotive.getProfile2();
    final SparseTable sounds = locomotive.getSoundGroup();
    final int speedSteps = config.getSpeedSteps();
    final int step = MessageUtil.encodeSteps(speedSteps);
    final int protocol = DecoderUtil.protocolCode(config);
    // The name and function arrays are indexed up to 19 and 15 below, so encodeName must return at
    // least 20 bytes and functionBytes at least 16.
    final byte[] barray = DecoderUtil.encodeName(locomotive.getName());
    final byte[] fnArray = DecoderUtil.functionBytes(sounds);
    final int overrideAddr = 128;
    int speed = MessageUtil.encodeSpeed(locomotive.getSpeed3(), speedSteps);
    if (locomotive.getDirection().isForward()) {
      speed |= 0x80;
    }
    // A locomotive that is not a DecoderLocomotive keeps the type code 128.
    int typeCode = 128;
    if (locomotive instanceof DecoderLocomotive) {
      typeCode = DecoderUtil.toTypeCode(((DecoderLocomotive) locomotive).getType());
    }
    int func = (int) locomotive.getFunctionGroup().getBits(0, 13);
    // Moves bits 1 to 4 down into bits 0 to 3 and bit 0 up into bit 4; bits 5 to 12 go to funcmid.
    // Example: func 0b10110 gives funchi 0b01011, which is 11; func 1 alone gives 0x10. The mask
    // from the sound table is packed the same way below.
    final int funchi = func >>> 1 & 0xf | func << 4 & 0x10;
    final int funcmid = func >>> 5 & 255;
    func = DecoderUtil.functionMask(sounds);
    final int mask1 = func >>> 1 & 0xf | func << 4 & 0x10;
    final int mask2 = func >>> 5 & 255;
    final MessageFactory factory = getMessageFactory();
    // Five messages for one loc: the LOC_CREATE record (sub-code 218) with protocol, steps, speed,
    // functions, mask and type; two name rows (219, 220) of 10 bytes each; two function-name rows
    // (221 and 222), the last padded with four zeros. All of them carry the address.
    return ImmutableList.of(factory.create(Opcode.LOC_CREATE, 218, addrHi, addrLo,
                                              protocol, step, speed, funchi, funcmid, mask1, mask2,
                                              0, typeCode),
                               factory.create(Opcode.LOC_DATABASE, 219, addrHi, addrLo,
                                                 barray[0], barray[1], barray[2], barray[3], barray[4],
                                                 barray[5], barray[6], barray[7], barray[8], barray[9]),
                               factory.create(Opcode.LOC_DATABASE, 220, addrHi, addrLo,
                                                 barray[10], barray[11], barray[12], barray[13],
                                                 barray[14], barray[15], barray[16], barray[17],
                                                 barray[18], barray[19]),
                               factory.create(Opcode.LOC_DATABASE, 221, addrHi, addrLo,
                                                 fnArray[0], fnArray[1], fnArray[2], fnArray[3],
                                                 fnArray[4], fnArray[5], fnArray[6], fnArray[7],
                                                 fnArray[8], fnArray[9]),
                               factory.create(Opcode.LOC_DATABASE, 222, addrHi, addrLo,
                                                 fnArray[10], fnArray[11], fnArray[12], fnArray[13],
                                                 fnArray[14], fnArray[15], 0, 0, 0, 0));
  }
}

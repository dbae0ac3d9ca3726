/*
 * Drives a model-railway command station over the LocoNet protocol. It translates speed, function
 * and accessory commands into bus messages sent through a Transceiver, and decodes incoming
 * messages into locomotive, accessory and feedback updates for the DecoderController base class. A
 * SlotTable caches the slot-number-to-address mappings learned from slot responses. Locomotive
 * commands look up or create a slot before writing to it. initReset must run before the rest: it
 * reads the command-station type first, and the booster and feedback queries then depend on that
 * type. The volatile hardwareType and peerInfo fields are cleared by onReset.
 */
package nl.gallafen.train.connection;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Bits;
import nl.gallafen.common.Hex;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.LocoUpdate;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.control.SwitchData;
import nl.gallafen.train.dcc.packet.DccPacket;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.comm.SlotStatus;

/** Session for the LocoNet protocol.
 */
public final class LocoNetSession extends DecoderController 
{
  // Constants -----------------------------------------------------------------------------------
  
  /** Logger. */
  private static Logger logger = Logger.getLogger(LocoNetSession.class.getName());
  
  /** Read buffer size. */
  private static final int READ_BUFFER_SIZE = 4096;
  
  /** Write buffer size. */
  private static final int WRITE_BUFFER_SIZE = 16384;
  
  /** Message queue size. */
  private static final int QUEUE_SIZE = 2048;
  
  /** Queue mask. */
  private static final int QUEUE_MASK = QUEUE_SIZE-1;
  
  // Members -------------------------------------------------------------------------------------
  
  /** Transceiver for the connection. */
  private final Transceiver connection;
  
  /** Slot map. */
  private final SlotTable slots;
  
  /** Range of accessory addresses read at start-up. */
  private final AddressRange reportAddresses;
  
  /** Acknowledge switches?. */
  private final boolean acknowledgeSwitches;
  
  /** Extended addressing? */
  private final boolean extendedAddressing;
  
  /** Slot time-out (ms). */
  private final int slotTimeoutMs = 30000;
  
  /** Settings. */
  private final IntRange settings;
  
  /** Scheduler. */
  private final Scheduler scheduler;
  
  /** Function listener. */
  private final FunctionListener listener;
  
  /** Command-station type. */
  private volatile CommandStationType hardwareType = CommandStationType.UNKNOWN;

  /** Peer info. */
  private volatile Version peerInfo;
  
  // Constructors --------------------------------------------------------------------------------

  /** Constructor. */
  public LocoNetSession(
    Layout layout, ConnectionListener connectionListener,
    Connection link, boolean requestEcho,
    AddressRange reportAddresses, 
    boolean acknowledgeSwitches, boolean extendedAddressing)
  {
    // The buffer and queue sizes go to the base class, which owns the outgoing message queue.
    super(layout, connectionListener, WRITE_BUFFER_SIZE, QUEUE_SIZE);

    this.reportAddresses = reportAddresses;
    this.acknowledgeSwitches = acknowledgeSwitches;
    this.extendedAddressing = extendedAddressing;

    // The table is created with 128 entries, and onReset walks every entry by number, so slot
    // numbers are treated as indexes into this table.
    slots = new SlotTable(128);
    // The minimum of this range is the base added to LISSY and MARCo unit numbers to form feedback
    // addresses. The maximum is the delay handed to the scheduler when a LISSY report is queued
    // for reset.
    settings = IntRange.DEFAULT;
    scheduler = getLocManager().getScheduler();
    // Every request, send and acknowledged send in this class goes through this adapter, which is
    // also given this session and the echo flag.
    connection = new ReceiverAdapter(this, link, connectionListener, requestEcho);

    // This listener is registered with the locomotive manager in initReset and removed in
    // clearQueue, so the two calls must stay paired.
    listener = new StatusListener(this);
  }

  // Accessing (selected) ------------------------------------------------------------------------

  public final CommandStationType getHardwareType() {
    return hardwareType;
  }

  /** Gets peer info. */
  public final Version getPeerInfo() {
    return peerInfo;
  }

  /** Returns whether peer info is known and at least the given values. */
  public final boolean isFeedbackActive(int module, int port)
  {
    // The local copy reads the volatile field once, so a concurrent onReset setting it to null
    // cannot cause a null dereference between the check and the comparison. sendFunctions calls
    // this with (2, 0) to decide how F9 and higher functions are sent.
    Version peerInfo = getPeerInfo();
    return ((peerInfo != null) && peerInfo.isAtLeast(module, port)); 
  }

  /** Gets slot time-out (ms). */
  public final int getSlotTimeoutMs() {
    return slotTimeoutMs;
  }
  
  // Initialization ------------------------------------------------------------------------------
  
  /** Resets. */
  @Override
  protected void initReset() throws IOException
  {
    // reset connection
    connection.reset();

    // read hardware type
    readHardwareType();
    
    // read peer info (IntelliBox only)
    queryBoosterInfo();
      
    // set listener in location manager
    if (hasLocomotives()) {
      // This is added only when the layout has locomotives. clearQueue uses the same condition to
      // remove it.
      getLocManager().addListener(listener);
    }
  }
  
  /** Initializes local configuration. 
   * @throws IOException */
  @Override
  protected void initLocoConfig() throws IOException
  {
    // read all feedbacks
    readAllFeedbacks();
    // When no report-address range is configured, readAllFeedbacks queries feedback modules, but
    // only for the INTELLIBOX type. So this step depends on initReset having already set
    // hardwareType.
    logger.fine("All feedbacks have been read");

  }
  
  @Override
  protected void finish()
  {
    // Dumping the whole slot table can be costly, so it is built only when FINE logging is
    // enabled.
    if (hasLocomotives() && logger.isLoggable(Level.FINE)) {
      logger.fine(slots.toString());
    }
  }
  
  // Clearing ------------------------------------------------------------------------------------
  
  /** Forgets the slots read, the command-station type and the peer info. */
  @Override
  protected void onReset()
  {
    // Each slot number up to the table size is looked up, and any mapping found is removed. After
    // this, every locomotive command has to request its slot again through findOrCreateSlot.
    for (int n=0; n<slots.size(); n++) {
      Slot slot = getSlotByNumber(n);
      if (slot != null) {
        slots.removeMapping(slot);
      }
    }
    // The type falls back to UNKNOWN, so until the next initReset the booster query, the
    // feedback-module query and the type-specific accessory handling are all skipped.
    hardwareType = CommandStationType.UNKNOWN;
    peerInfo = null;
  }

  /** Clears queue. */
  @Override
  protected void clearQueue()
  {
    // This undoes the registration made in initReset before the base class drops the pending
    // messages.
    if (hasLocomotives()) {
      getLocManager().removeListener(listener);
    }
    super.clearQueue();
  }
  
  /** Closes the connection. */
  protected void disconnect()
  {
    connection.close();
  }
  
  /** Reads hardware type. */
  private void readHardwareType() throws IOException
  {
    // This requests the data of slot 0. Only an SL_RD_DATA reply whose first data byte is zero is
    // treated as carrying the device identification. Any other reply, or no reply at all, leaves
    // hardwareType unchanged.
    LocoNetMessage request = LocoNetMessage.create(Opcode.RQ_SL_DATA, 0, 0);
    LocoNetMessage response = connection.request(request);
    
    if (response != null) {
      
      // Hardware-version message?
      if ((response.getOpcode() != Opcode.SL_RD_DATA) || 
          (response.getData(0) != 0) || (response.getData(0) != 0)) 
      {
        return;
      }
      
      // Get bytes describing device
      int id1 = response.getData(9);
      // Data bytes 9 and 10 of that reply together form the identification pair that is compared
      // below.
      int id2 = response.getData(10);

      // Interpret
      CommandStationType type;
      // Each recognised byte pair selects one CommandStationType. For example, 0x5A followed by
      // 0x21 selects Z21.
      if ((id1 == 0x49) && (id2 == 0x42)) {
        type = CommandStationType.INTELLIBOX;
      }
      else if ((id1 == 0x5A) && (id2 == 0x21)) {
        type = CommandStationType.Z21;
      }
      else if ((id1 == 0x08) && (id2 == 0x57)) {
        type = CommandStationType.DIGITRAX;
      }
      else {
        // An unrecognised pair is still treated as DIGITRAX, and the raw bytes are logged at
        // CONFIG level so the pair can be found later.
        type = CommandStationType.DIGITRAX;
        if (logger.isLoggable(Level.CONFIG)) {
          String msg = "ID1=" + id1 + ", ID2=" + id2;
          logger.config(msg);
        }
      }

      // If device-type 'known' then store it, and display it
      if (type.isKnown()) {
        // The type is stored and its label published only when isKnown is true, so an unknown
        // result never overwrites a type read earlier.
        hardwareType = type;
        publishDeviceText(type.getLabel());
      }
    }
  }
  
  /** Queries booster info. */
  private void queryBoosterInfo() throws IOException
  {
    // The peer query is sent only for the INTELLIBOX type, which is why it has to run after
    // readHardwareType.
    if (getHardwareType().isIntelliBox()) {
      
      // A reply that parses as a peer message goes through the same handlePeerMessage path as
      // unsolicited peer traffic. A status report of type 0x08 sets peerInfo that way.
      LocoNetMessage request = LocoNetMessage.createPeer(1, 0x49, 0x42, 6);
      LocoNetMessage response = connection.request(request);
      
      if (response != null) {
        PeerMessage peerMessage = PeerMessage.parse(response);
        if (peerMessage != null) {
          handlePeerMessage(peerMessage);
        }
      }
    }
  }
  
  // Commands ------------------------------------------------------------------------------------
  
  /** Writes power-on command. */
  public void sendGo() throws IOException
  {
    // send command
    connection.request(LocoNetMessage.create(Opcode.ON));
    
    // publish
    publishStatus(InterfaceStatus.GO);
  }

  /** Writes power off command. */
  public void sendStop() throws IOException
  {
    // send command
    connection.request(LocoNetMessage.create(Opcode.OFF));
    
    // publish
    publishStatus(InterfaceStatus.STOP);
  }

  /** Request locomotives. */
  public void refreshLocomotive(Locomotive2 loco) throws IOException
  {
    // decoder address first ...
    requestSlot(loco.getDecoderAddress());
    
    // ... then dummy address
    int address = loco.getAddress();
    // A locomotive with a non-zero dummy address gets a second slot. The incoming-message handlers
    // tell the two apart by comparing the slot address with getDecoderAddress and getAddress.
    if (address != 0) {
      requestSlot(address);
    }
  }

  /** Releases locomotive's slot. */
  protected void releaseLoco(Locomotive2 loco)
  {
    // Only a cached slot that is in use is released, by moving it to slot 0. An IOException is
    // reported, not thrown, so callers proceed whether or not the release reached the bus.
    Slot slot = getSlotByAddress(loco.getDecoderAddress());
    if ((slot != null) && slot.isInUse()) {
      int number = slot.getNr(); 
      try {
        moveSlot(number, 0);
      }
      catch (IOException ex) {
        reportError(ex);
      }
    }
  }

  /** Gets slot by address. */
  private Slot getSlotByAddress(int address) 
  {
    // Addresses outside 1..maxLocoAddress return null without consulting the table. For example,
    // address 0 gives null.
    return ((address > 0) && (address <= maxLocoAddress)) ? (Slot) slots.getMappingByAddress(address) : null;
  }
  
  /** Finds or creates slot. */
  private Slot findOrCreateSlot(Locomotive2 loco, int address) throws IOException
  {
    // check if installed
    Slot slot = getSlotByAddress(address);
    
    // port does not exist and time-out has expired?
    if ((slot == null) || ((loco.getCurrentStep() == 0) && 
        (slot.getTimestamp() + getSlotTimeoutMs() < System.currentTimeMillis())))
    {
      // A new slot is requested when no mapping is cached. It is also requested when the
      // locomotive is stopped (current step 0) and the cached slot timestamp is more than 30000 ms
      // old, so a stale slot is re-read before the locomotive moves again.
      slot = requestSlot(address);
      
      // no slot available
      if (slot == null) {
        if (logger.isLoggable(Level.WARNING)) {
          String msg = "Cannot find available slot for loc '" + loco.getName2() + "' with address " + address; 
          logger.warning(msg);
        }
        return null;
      }
    }

    // check status 
    if (slot.needsActivation()) {

      // move slot to itself
      int number = slot.getNr();
      // A slot that needs activation is moved onto itself, for example MOVE_SLOTS 5 to 5. The
      // returned slot replaces the old one, so if the move fails, the result is null.
      slot = moveSlot(number, number);
    }
    return slot;
  }  

  /** Requests slot. */
  private Slot requestSlot(int address) throws IOException
  {
    // build address
    int adr1 = address &  0x0007f;
    // The address is split into two 7-bit halves. For example, address 300 gives adr1 = 300 & 0x7F
    // = 44 and adr2 = 300 >>> 7 = 2, and adr2 is sent first.
    int adr2 = (address >>> 7) & 0x0007f;

    // determine message opcode
    Opcode opcode = extendedAddressing ? Opcode.LOCO_XADR : Opcode.LOCO_ADDR;
    
    // compose request
    LocoNetMessage request = LocoNetMessage.create(opcode, adr2, adr1);

    // post request
    LocoNetMessage response = connection.request(request);

    // get result, locomotive found?
    if (response != null) {
      // Both normal and expanded slot data are accepted. readSlotResponse also stores the slot
      // mapping and updates the locomotive state. A LONG_ACK means the station refused, and byte 2
      // carries its error code. Every failure path returns null.
      Opcode responseOpcode = response.getOpcode();
      if ((responseOpcode == Opcode.SL_RD_DATA) || 
          (responseOpcode == Opcode.SL_RD_DATA_EXP)) 
      {
        return readSlotResponse(response);
      }

      // error?
      else if (responseOpcode == Opcode.LONG_ACK) {
        if (logger.isLoggable(Level.WARNING)) {
          logger.warning("Could not create slot, error code " + response.getValue(2));
        }
      }
      else {
        if (logger.isLoggable(Level.WARNING)) {
          logger.warning("Wrong response on Slot request by address " + response);
        }
      }
    }
    return null;
  }

  /** Gets slot by number. */
  private Slot getSlotByNumber(int number) 
  {
    // The mapping is looked up by slot number only, so it can be null for a slot that was never
    // read or that was freed.
    return (Slot) slots.getMapping(number);
  }
  
  /** Reads slot. */
  private Slot readSlot(int number) throws IOException
  {
    // compose request
    LocoNetMessage request = LocoNetMessage.create(Opcode.RQ_SL_DATA, number);
    
    // post request
    LocoNetMessage response = connection.request(request);

    // get result, locomotive found?
    if (response != null) {
      // Normal and expanded slot data both count as success here. Any other opcode is only logged,
      // and null is returned.
      Opcode responseOpcode = response.getOpcode();
      if ((responseOpcode == Opcode.SL_RD_DATA) || 
          (responseOpcode == Opcode.SL_RD_DATA_EXP)) 
      {
        return readSlotResponse(response);
      }
      
      // error?
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Wrong response on Slot read by slot " + response);
      }
    }
    return null;
  }

  /** Moves slot. */
  private Slot moveSlot(int from, int to) throws IOException
  {
    // compose request
    LocoNetMessage request = LocoNetMessage.create(Opcode.MOVE_SLOTS, from, to);
    
    // post request
    LocoNetMessage response = connection.request(request);

    // get result, locomotive found?
    if (response != null) {
      Opcode responseOpcode = response.getOpcode();
      // Unlike requestSlot and readSlot, only SL_RD_DATA counts as success here. An expanded slot
      // reply falls to the else-branch and is logged as a wrong response.
      if (responseOpcode == Opcode.SL_RD_DATA) {
        return readSlotResponse(response);
      }
      
      // error?
      if (responseOpcode == Opcode.LONG_ACK) {
        if (logger.isLoggable(Level.WARNING)) {
          logger.warning("Could not move slot, error code " + response.getValue(2));
        }
      }
      else {
        if (logger.isLoggable(Level.WARNING)) {
          logger.warning("Wrong response on Slot request by address " + response);
        }
      }
    }
      
    return null;
  }


  /** Send locomotive update. */
  public void sendLocControl(Locomotive2 loco, int step, 
                             TrainDirection direction, boolean force)
  {
    // The request goes through the base class's handleLoc, which calls writeSpeedStep below with
    // the converted speed step.
    handleLoc(LocSpeedRequest.of(loco, step, direction, force));
  }
  
  /** Writes loco speed and direction. */
  @Override
  protected boolean writeSpeedStep(LocSpeedRequest request, int speedStep) throws IOException
  {
    // get slot
    Slot slot = findOrCreateSlot(request.getLocomotive(), request.getAddress());
    
    // slot found?
    if ((slot != null) && slot.isActive()) {
      // Speed and direction/functions are sent as two separate messages, and each is sent only
      // when its part of the request changed. The method reports true whenever an active slot was
      // found, even if nothing was sent.
      int slotNumber = slot.getNr();  
      
      // send speed command
      if (request.hasSpeedChanged()) {
        connection.request(LocoNetMessage.create(Opcode.LOCO_SPD, slotNumber, speedStep));
      }
      
      // send direction command
      if (request.hasDirectionChanged() || request.hasFunctionChanged()) {
        // A direction change also resends F0-F4, because the direction bit shares one DIRF byte
        // with those functions.
        int data = buildDirectionFunctions(request);
        connection.request(LocoNetMessage.create(Opcode.LOCO_DIRF, slotNumber, data));
      }

      return true;
    }
    // False tells the base class that no active slot could be obtained for the address.
    return false;    
  }       

  /** Builds direction function byte for DIRF command. */
  private int buildDirectionFunctions(LocSpeedRequest request)
  {
    // Bits 1-4 of the function state (F1-F4) fill the low nibble, F0 sets 0x10 and backward sets
    // 0x20. For example, F0 and F2 on while moving backward gives 0x02 | 0x10 | 0x20 = 0x32.
    int data = (int)request.getFunctionInfo().bitsAt(1, 4);
    if (request.isFunctionOn()) {
      data |= 0x10;
    }
    if (request.isBackward()) {
      data |= 0x20;
    }
    return data;
  }

  /** Updates functions. */
  public void sendLocFunctions(Locomotive2 loco, BitVector state)
  {
    // The base class works out which function group changed and calls sendFunctions for it.
    updateFunctions(loco, state);
  }
  
  /** Sends functions. */
  @Override
  protected boolean sendFunctions(Locomotive2 loco, int address, BitVector state, int group) 
      throws IOException
  {
    // get/create slot from given loc
    Slot slot = findOrCreateSlot(loco, address);
    
    // slot found?
    if ((slot != null) && slot.isActive()) 
    {
      // The flag records whether any message was sent and becomes the return value. Each group is
      // compared with the locomotive's current function state, so only changed groups go out.
      boolean flag = false;
      
      // send functions to loco-slot
      int     slotNumber = slot.getNr();  
      Protocol decProtocol = loco.getDecoder().getProtocol();
      BitVector oldState = loco.getFunctionState();
      int offset = group;
      // Group 0 always covers five bits (F0-F4). Other groups use five bits only for protocols
      // with five-bit or long groups, and four bits otherwise.
      int length = (group == 0) || decProtocol.usesFiveBitGroups() || decProtocol.usesLongGroups() ? 5 : 4; 

      // range changed?
      if (oldState.bitsAt(offset, length) != state.bitsAt(offset, length))
      {
        int data;
        if (group == 0) {
          // For group 0 the byte is built the same way as in buildDirectionFunctions, but the
          // direction comes from the locomotive instead of a request.
          data = (int)state.bitsAt(1, 4);
          if (state.isSet(0)) { data |= 0x10; }
          if (loco.getDirection().isBackward()) { data |= 0x20; }
        }
        else {
          // For other groups the raw bits at the group offset are sent in the DIRF byte.
          data = (int)state.bitsAt(offset, length);
        }
        connection.request(LocoNetMessage.create(Opcode.LOCO_DIRF, slotNumber, data));
        flag = true;
      }        
      
      // range changed?
      offset += length;
      // The next four bits follow the first group and go out with LOCO_SND. For group 0 these are
      // bits 5-8, F5-F8.
      length = 4;
      int snd = (int)state.bitsAt(offset, length);
      if (oldState.bitsAt(offset, length) != snd) {
        connection.request(LocoNetMessage.create(Opcode.LOCO_SND, slotNumber, snd));
        flag = true;
      }        

      // extended function mode?
      offset += length;
      // With extended addressing every higher function group has its own slot message. Without it,
      // the station type decides the encoding.
      if (extendedAddressing) {
      
        // send functions F9-F12 to all locos, if changed
        length = 4;
        int mask = (int)state.bitsAt(offset, length);
        if (oldState.bitsAt(offset, length) != mask) {
          connection.request(LocoNetMessage.create(Opcode.LOCO_F912, slotNumber, mask));
          flag = true;
        }
        offset += length;    
        
        // send functions F13-F19 to all locos, if changed
        length = 7;
        mask = (int)state.bitsAt(offset, length);
        if (oldState.bitsAt(offset, length) != mask) {
          // F13-F19 are sent as an expansion command with sub-code 0x08. The F21-F27 group below
          // uses sub-code 0x09.
          connection.request(LocoNetMessage.create(Opcode.EXP_CMD, 0x20, slotNumber, 0x08, mask));
          flag = true;
        }
        // The offset advances by 8 while only 7 bits were sent, so each group's eighth bit (F20,
        // and F28 below) is skipped here and handled by the combined message further down.
        offset += 8;
        
        // send functions F21-F27 to all locos, if changed
        length = 7;
        mask = (int)state.bitsAt(offset, length);
        if (oldState.bitsAt(offset, length) != mask) {
          connection.request(LocoNetMessage.create(Opcode.EXP_CMD, 0x20, slotNumber, 0x09, mask));
          flag = true;
        }
        offset += 8;
        
        // send the last function of each of the three groups above, if changed
        int[] bits = { offset-17, offset-9, offset-1 };
        // Starting from group 0, offset is now 29, so the bits are 12, 20 and 28 (F12, F20, F28).
        // A change among them is detected through mask bits 1-3, and the mask shifted left by 4
        // goes out with sub-code 0x05.
        mask = (int)state.toMask(bits);
        if (((oldState.toMask(bits) ^ mask) & 0x0000000E) != 0) {
          connection.request(LocoNetMessage.create(Opcode.EXP_CMD, 0x20, slotNumber, 0x05, mask << 4));
          flag = true;
        }
        
        // send higher functions which have changed
        int count = getFunctionCount(loco.getDecoder());
        // Functions from the current offset up to the decoder's function count inclusive are sent
        // one by one through setFunction.
        for (int n=offset; n<=count; n++) {
          boolean bit = state.isSet(n);
          if (oldState.isSet(n) != bit) {
            setFunction(slotNumber, n, bit);
            flag = true;
          }
        }
      }
      else {
        
        // send broadcast functions, if any
        int mask = 0;
        // The mask is non-zero only for DCC decoders. INTELLIBOX uses it only while the peer
        // version is below 2.0. The DIGITRAX, Z21 and UNKNOWN types always use it. For non-DCC
        // decoders the mask stays 0.
        if (decProtocol.isDcc()) {
          switch (getHardwareType()) {
          case INTELLIBOX : mask = isFeedbackActive(2, 0) ? 0 : 1; break;
          case DIGITRAX   :
          case Z21        :
          case UNKNOWN    : mask = 1;
          }
        }

        // send next function group
        length = 4;
        int grp1 = (int)state.bitsAt(offset, length);
        if (oldState.bitsAt(offset, length) != grp1) {
          // F9-F12 in this branch go either as an immediate DCC packet or as a LOCO_F912 opcode on
          // the slot, depending on mask.
          if (mask != 0) {
            connection.request(LocoNetMessage.createImmediate(DccPacket.functionsF9F12(address, grp1)));
          }
          else {
            connection.request(LocoNetMessage.create(Opcode.LOCO_F912, slotNumber, grp1));
          }
          flag = true;
        }
        // With mask 0, processing stops after F9-F12, and functions above that are not sent in
        // this branch.
        offset += length;
        
        // send higher functions as DCC packets
        if (mask != 0) {
          
          // send functions F13-F20   
          length = 8;
          // F13-F20 and F21-F28 are sent as eight-bit immediate DCC packets addressed to the
          // locomotive address, bypassing the slot.
          int grp2 = (int)state.bitsAt(offset, length);
          if (oldState.bitsAt(offset, length) != grp2) {
            connection.request(LocoNetMessage.createImmediate(DccPacket.functionsF13F20(address, grp2)));
            flag = true;
          }
          offset += length;
          
          // send functions F21-F28
          length = 8;
          grp2 = (int)state.bitsAt(offset, length);
          if (oldState.bitsAt(offset, length) != grp2) {
            connection.request(LocoNetMessage.createImmediate(DccPacket.functionsF21F28(address, grp2)));
            flag = true;
          }
          offset += length;
          
          // send remaining functions one by one
          int count = getFunctionCount(loco.getDecoder());
          // The remaining functions up to the decoder's function count inclusive are each sent as
          // a separate immediate packet.
          for (int n=offset; n<=count; n++) {
            boolean bit = state.isSet(n);
            if (oldState.isSet(n) != bit) {
              
              // send packet
              connection.request(LocoNetMessage.createImmediate(DccPacket.speed(address, n, bit)));
              flag = true;
            }
          }
        }
      }
      return flag;
    }
    return false;
  }
  
  /** Sends single function state. */
  private void setFunction(int slotNumber, int func, boolean set) throws IOException
  {
    // The function number is split into two 7-bit parts. For example, function 130 gives 130 &
    // 0x7F = 2 and (130 >>> 7) & 0x7F = 1. The first data byte is 0x10 for on and 0 for off,
    // matching how handleExpansionCommand decodes incoming messages.
    LocoNetMessage msg = LocoNetMessage.create(
      Opcode.EXP_CMD, (set ? 0x10 : 0), slotNumber, (func & 0x7F), ((func >>> 7) & 0x7F));
    connection.request(msg);
    if (logger.isLoggable(Level.FINE)) {
      String text = "F" + func + '=' + set;
      logger.fine(text); 
    }
  }
  
  /** Sends switch-states. */
  public void refreshAccessory(Signal signal) throws IOException
  {
    // Each segment in the chain sends one state request, and the loop stops at the first null
    // successor.
    RouteChain s = signal.getSegment();
    while (s != null) {
      int address = s.getIndex();
      // Each segment index is sent zero based in 11 bits, and every state request waits for an
      // acknowledgement.
      LocoNetMessage msg = LocoNetMessage.create(Opcode.SW_STATE, (address - 1) & 0x7FF);
      connection.sendAcknowledged(msg);
      s = s.getNext();
    }
  }
  
  /** Creates command address. */
  protected SwitchData createTurnoutAddress(Address address, int decoder, Signal signal)
  {
    // disregard decoder address
    
    int data = (address.getNumber() - 1) & 0x7FF;
    // Accessory numbers are one-based but sent zero-based in 11 bits, and green sets 0x1000. For
    // example, number 5 green gives 4 | 0x1000 = 0x1004.
    if (address.getDirection().isGreen()) {
      data |= 0x1000;
    }
    return SwitchData.of(data);
  }

  /** Sends switch commands. */
  protected ResultCode sendSwitchCommand(SwitchData command, boolean direction) 
    throws IOException
  {
    // get address
    int address = command.getValue();
    // The direction flag adds 0x800 to the stored value. For example, 0x1004 with direction true
    // becomes 0x1804.
    if (direction) {
      address |= 0x800;
    }
    
    // send request
    ResultCode result;
    Opcode opcode = acknowledgeSwitches ? Opcode.SW_ACK : Opcode.SW_REQ;
    LocoNetMessage request = LocoNetMessage.create(opcode, address);
    if (opcode.hasLongAck()) {
      // Only an acknowledgement value of 0x7F counts as success. Without a long acknowledgement,
      // the boolean from send decides the result.
      result = connection.sendAcknowledged(request) == 0x7F ?
        ResultCode.SUCCEEDED : ResultCode.FAILED; 
    }
    else {
      result = connection.send(request) ? 
        ResultCode.SUCCEEDED : ResultCode.FAILED;
    }
    return result;
  }
  
  /** Reads accessory states in range. */
  private void readAccessories(AddressRange range)
  {
    // ranges empty?
    if (range.isEmpty()) {
      return;
    }
    
    // get sink
    nl.gallafen.train.control.Slot sink = getSink().getSlotForType(ControlType.ACCESSORIES);

    // scan ranges
    try {

      // scan addresses
      for (int n = range.getStart(); n<=range.getEnd(); n++) {
        // Every address in the range, ends included, is treated as a green default accessory. The
        // first IOException ends the whole scan and is reported, not thrown.
        Address address = Address.of(n, AccessoryColor.GREEN);
        
        // read states
        refreshAccessory(
          getSignalTable().createBlock(address, AccessoryType.DEFAULT, sink));
      }

    }
    catch (IOException ex) {
      reportError(ex);
    }
  }
  
  /** Reads all feedbacks. */
  public void readAllFeedbacks() throws IOException
  {
    // ranges empty?
    if (reportAddresses.isEmpty()) {
      
      // Modules are numbered from 1 to the table size. Only the INTELLIBOX type actually sends a
      // query, so on other stations this loop does nothing.
      int count = getTableSize();
      for (int n=1; n<=count; n++) {
        checkFeedbackModule(n);
      }
    }
    else {
      readAccessories(reportAddresses);
    }
  }

  /** Reads feedback module. */
  public void checkFeedbackModule(int module) throws IOException
  {
    // IntelliBox?
    if (hardwareType == CommandStationType.INTELLIBOX) {
      
      // ask status
      requestFeedbackStatus(module);
    }
  }

  /** Requests (IntelliBox only) status of one feedback module. */
  public void requestFeedbackStatus(int module) throws IOException
  {
    // The module number is sent zero-based, so module 1 goes out as 0. The reply goes through
    // handlePeerMessage, which logs a type 0x13 message using the same plus-one conversion.
    LocoNetMessage request = LocoNetMessage.createPeer(1, 0x49, 0x42, 0x13, module-1);
    LocoNetMessage response = connection.request(request);
    
    if (response != null) {

      PeerMessage peerMessage = PeerMessage.parse(response);
      if (peerMessage != null) {
        handlePeerMessage(peerMessage);
      }
    }
  }
 
  // Message Handling ----------------------------------------------------------------------------

  /** Handles peer-messages. */
  private void handlePeerMessage(PeerMessage peerMessage)
  {
    // leave on invalid message-format
    if (!peerMessage.hasSevenDataBytes()) {
      String msg = "Not an IB peer message";
      logger.warning(msg);
      return;
    }

    // scan type
    switch(peerMessage.getType())
    {
      // Type 0x08 carries the station status and sets peerInfo. The feedback and direction types
      // are handled only when the layout has the matching objects.
      case 0x08 : handleIbStatus(peerMessage); break;
      
      // feedback status report?
      case 0x11 : if (hasFeedbacks()) {
        handleFeedbackReport(peerMessage);
      }
      break;

      // feedback status request?
      case 0x13 : 
        if (hasFeedbacks() && logger.isLoggable(Level.FINE)) {
          // The module is logged one-based, mirroring the minus-one applied in
          // requestFeedbackStatus.
          int address = peerMessage.getByte(0) + 1;
          String msg = "IB peer: Requesting status of feedback module " + address;
          logger.fine(msg);
        }
        break;
        
      // locomotive direction changed
      case 0x15 : 
        if (hasLocomotives()) {
          handleDirectionChange(peerMessage);
        }
        break;

      default :
        if (logger.isLoggable(Level.FINE)) {
          logger.fine("Unknown peer message: " + peerMessage); 
        }
          
    }
  }

  /** Handles IntelliBox report. */
  private void handleIbStatus(PeerMessage message)
  {
    // The station type is shown first when known, followed by the version bytes in hexadecimal.
    // Each value is appended with a separator, and KPU takes both its bytes.
    StringBuilder text = new StringBuilder();
    CommandStationType type = getHardwareType();
    // The 16-bit KPU word also supplies the three version numbers stored in peerInfo. For example,
    // 0x1234 gives 0x1234 >> 12 = 1, (0x1234 >> 8) & 0xF = 2 and (0x1234 >> 4) & 0xF = 3, so
    // version 1.2.3.
    int kpu = message.getWord(0);
    int ppu = message.getByte(2);
    int lipu = message.getByte(3);
    int dng = message.getByte(4);
    
    if (type.isKnown()) {
      text.append(type);
    }
    
    text.append(" KPU=");
    Hex.appendHexByteWith(text, (byte)(kpu >> 8), ".");
    Hex.appendHexByteWith(text, (byte)kpu,        null);
    
    text.append(", PPU=");
    Hex.appendHexByteWith(text, (byte)ppu, ".");

    text.append(", LIPU=");
    Hex.appendHexByteWith(text, (byte)lipu, ".");

    text.append(", DNG=");
    Hex.appendHexByteWith(text, (byte)dng, ".");
    
    // peer-info
    peerInfo = Version.of(kpu >> 12,  kpu >> 8 & 0xF, kpu >> 4 & 0xF);
    
    // show info
    publishDeviceText(text.toString());
  }

  /** Handles feedback report. */
  private void handleFeedbackReport(PeerMessage message)
  {
    // The module is one-based, and bytes 5 and 6 form a 16-bit port mask with byte 5 as the high
    // byte. The mask is bit-reversed before use, so the bit order passed to setValue is the
    // opposite of the order received.
    int module = message.getByte(0) + 1;
    int mask = ((message.getByte(5) & 0xFF) << 8) | (message.getByte(6) & 0xFF);

    // process port change
    mask = Bits.reverseBits16(mask);
    setValue(module, mask);
    
    // log
    if (logger.isLoggable(Level.FINE)) {
      StringBuilder text = new StringBuilder(128);
      text.append("Feedback module=");
      text.append(module);
      text.append(", mask=");
      Hex.appendBinary(text, mask, 16);
      text.append(" : ");
      message.appendTo(text);
      logger.fine(text.toString());
    }
  }

  /** Handles direction change. */
  private void handleDirectionChange(PeerMessage message)
  {
    // A second byte other than 0xF is logged as a warning, but processing still continues with
    // byte 0 as the slot number.
    if (message.getByte(1) != 0xF) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Unknown direction change: " + message);
      }
    }
    
    // find slot and locos in slot
    Slot slot = getSlotByNumber(message.getByte(0));
    // An unknown slot yields an empty set, so the loop body and its slot.getAddress call never run
    // with a null slot.
    for (Locomotive2 loc : (Iterable<Locomotive2>) getLocosInSlot(slot)) {
      
      // decoder address?
      int address = slot.getAddress();
      if (loc.getDecoderAddress() == address) {
        
        // send change to traction unit
        TrainDirection actDirection = loc.getDirection();
        // The direction is reversed only when the locomotive already has a set direction, since
        // reversing an unset direction would have no meaning.
        if (actDirection.isSet()) {
          updateLocDirection(loc, actDirection.reverse());
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("Direction of loc " + loc.getName2() + " changed by IMM."); 
          }
        }
      }
    }
    logger.finest("Direction change processed");
  }

  /** Handles LocoNet message. */
  void handleMessage(LocoNetMessage msg)
  {
    // Each incoming message is routed by opcode. Most handlers run only when the layout has the
    // matching objects: feedbacks, accessories or locomotives.
    Opcode opcode = msg.getOpcode();

    switch (opcode) {

    case ON : 
      publishStatus(InterfaceStatus.GO);
      break;

    case OFF :
      publishStatus(InterfaceStatus.STOP);
      break;

    // input report?
    case INPUT_REP :
      // Data bytes 0 and 1 form the report word whose bits handleInputReport decodes.
      int address = msg.getWord(0, 1);
      if (hasFeedbacks()) {
        handleInputReport(address);
      }
      break;

    // switch report?
    case SW_REP :
      address = msg.getWord(0, 1);
      // A switch report with bit 0x2000 set is treated as a sensor input report. Without that bit
      // it is an accessory state report.
      if ((address & 0x2000) != 0) {
        if (hasFeedbacks()) {
          handleInputReport(address);
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("INPUT_REP via SW_REP");
          }
        }
      }
      else if (hasAccessories()) {
        handleSwitchReport(address);
      }
      break;

    case SW_REQ :
      address = msg.getWord(0, 1);
      // Only requests without bit 0x2000 are taken as accessory commands.
      if (((address & 0x2000) == 0) && hasAccessories()) {
        handleSwitchRequest(address);
      }
      break;         

    case SW_STATE :
      if (hasAccessories()) {
        address = msg.getWord(0, 1);
        handleSwitchState(address);
      }
      break;
      
    case EXP_CMD :
      if (hasLocomotives()) {
        handleExpansionCommand(msg);
      }
      break;

    case LOCO_SND :
      // update functions F5-F8
      if (hasLocomotives()) {
        // LOCO_SND reports four functions starting at F5, and LOCO_F912 four starting at F9.
        handleSoundFunctions(msg.getData(0), msg.getData(1), 5, 4);
      }
      break;
    

    case LOCO_F912 :
      // update functions F9-F12
      if (hasLocomotives()) {
        handleSoundFunctions(msg.getData(0), msg.getData(1), 9, 4);
      }
      break;
        
    case LOCO_DIRF :
      // update direction functions
      if (hasLocomotives()) {
        handleDirectionFunctions(msg.getData(0), msg.getData(1));
      }
      break;

    case LOCO_SPD :
      // update speed
      if (hasLocomotives()) {
        handleSpeedChange(msg.getData(0), msg.getData(1));
      }
      break;

    case SL_RD_DATA :
      // slot data
      if (hasLocomotives()) {
        // The second argument is the offset of the slot fields. Limited slot data carries a master
        // code in byte 0, so its fields start one byte later.
        parseSlotData(msg, 0);
      }
      break;
        
    case RD_LIM_DATA :
      // slot data of limited slot
      if (hasLocomotives()) {
        parseSlotData(msg, 1);
      }
      break;
        
    case SL_RD_DATA_EXP :
      // expanded slot data
      if (hasLocomotives()) {
        parseSlotDataExp(msg);
      }
      break;
        
    case WR_SL_DATA :
    case WR_LIM_DATA : 
    case WR_SL_DATA_EXP :  
      
      // do not care about master responses
      if (hasLocomotives() && logger.isLoggable(Level.FINE)) {
        logger.fine(msg.toString());
      }
      break;

    case SLOT_STAT1 :
      if (hasLocomotives()) {
        handleSlotChange(msg.getData(0), msg.getData(1));
      }
      break;

    case LINK_SLOTS :
    case UNLINK_SLOTS :
      if (hasLocomotives()) {
      }
      break;        

    // DCC message commands
    case IMM_PACKET : 
      // Immediate packets are turned into DCC packets and passed to the handleMessage overload
      // that takes a DccPacket. Packets that cannot be converted are only logged.
      DccPacket packet = msg.toDccPacket();
      if (packet != null) {
        handleMessage(packet);
      }
      else if (logger.isLoggable(Level.FINE)) {
        logger.fine("Unknown message: " + msg);
      }
      break;

    // Intelli-box peer-message
    case PEER_XFER :
    case PEER_XFER_OEM1 :
    case SPCL_OEM1 :
      // All three opcodes share the peer parser. handlePeerXfer then drops messages without seven
      // data bytes.
      PeerMessage peerMessage = PeerMessage.parse(msg);
      if (peerMessage != null) {
        handlePeerXfer(peerMessage);
      }
      else if (logger.isLoggable(Level.FINE)) {
        logger.fine("Unknown peer " + msg);
      }
      break;

    case MULTI_SENSE :
      if (hasFeedbacks()) {
        handleMultiSense(msg);
      }
      break;

    case LISSY_REP :
      if (hasFeedbacks()) {
        handleLissyReport(msg);
      }
      break;
      
    case BUSY :
      logger.fine("Busy");
      break;
        
    default :
      if (logger.isLoggable(Level.FINE)) {
        logger.fine(msg.toString());
      }
    }
  }

  /** Gets locos in slot. */
  private ImmutableSet getLocosInSlot(Slot slot)
  {
    // Locomotives are looked up by the slot's address. A null slot gives an empty set, so callers
    // may loop without checking for null.
    return (slot == null) ? ImmutableSet.empty() : getLocInfo(slot.getAddress());
  }
  
  /** Handles speed change. */
  private void handleSpeedChange(int slotNumber, int data)
  {
    // locos by slot
    Slot slot = getSlotByNumber(slotNumber);
    for (Locomotive2 loc : (Iterable<Locomotive2>) getLocosInSlot(slot)) {
      
      // Only locomotives whose decoder address matches the slot take the speed. Locomotives
      // reached through their dummy address are skipped.
      int address = slot.getAddress();
      
      // decoder address?
      if (loc.getDecoderAddress() == address) {

        // update value
        int newStep = fromDccSpeed(loc.getDecoder(), data);
        // The raw DCC speed byte is first converted to the decoder's step scale and then adjusted
        // for the locomotive.
        newStep = adjustSpeed(loc, newStep);
        updateLocSpeed(loc, newStep);
      }
    }
  }
  
  /** Handles direction functions. */
  private void handleDirectionFunctions(int slotNumber, int data)
  {
    // locos by slot
    Slot slot = getSlotByNumber(slotNumber);
    for (Locomotive2 loc : (Iterable<Locomotive2>) getLocosInSlot(slot)) {
      
      int address = slot.getAddress();
      
      // decoder address?
      if (loc.getDecoderAddress() == address) {

        // update state of function 0
        boolean f0 = (data & 0x10) != 0;
        // The DIRF byte is decoded as in buildDirectionFunctions: 0x20 means backward, 0x10 is F0
        // and the low nibble is F1-F4.
        TrainDirection direction = ((data & 0x20) == 0) ? 
            TrainDirection.FORWARD : TrainDirection.BACKWARD;
        updateLocDirection(loc, direction);

        // set functions F1-F4
        int mask = data & 0x0F;
        
        // functions F0-F4
        mask <<= 1;
        if (f0) {
          mask |= 1;
        }
        // F1-F4 move up one bit and F0 fills bit 0. For example, data 0x13 gives (0x3 << 1) | 1 =
        // 7, so F0-F2 are on.
        sendLocoData(loc, mask, 5, 0);
      }
      
      // dummy address?
      else if (loc.getAddress() == address) {
        // For a dummy-address slot the raw byte is passed on unchanged, limited to at most five
        // functions, with the decoder's speed-step count as the last argument.
        DecoderSpec dec = loc.getDecoder();
        int speedSteps = getSpeedSteps(dec);
        int count = Math.min(5, getFunctionCount(dec));
        sendLocoData(loc, data, count, speedSteps);
      }
    }
  }

  /** Handles sound functions. */
  private void handleSoundFunctions(int slotNumber, int data, int first, int count)
  {
    // locos by slot
    Slot slot = getSlotByNumber(slotNumber);
    for (Locomotive2 loc : (Iterable<Locomotive2>) getLocosInSlot(slot)) {
      
      // more than five speed steps?
      int speedSteps = getSpeedSteps(loc.getDecoder());
      // Locomotives with five or fewer speed steps are ignored. For a dummy address the start
      // index is shifted by speedSteps - 1. For example, first 5 with 14 steps gives 5 + 14 - 1 =
      // 18.
      if (speedSteps > 5) {
        int address = slot.getAddress();
        
        // decoder address?
        if (loc.getDecoderAddress() == address) {
          sendLocoData(loc, data, count, first);
        }

        // dummy address?
        else if (loc.getAddress() == address) {
          sendLocoData(loc, data, count, first+speedSteps-1);
        }
      }
    }
  }

  /** Handles slot status change. */
  private void handleSlotChange(int slotNumber, int status) 
  {
    // decode status
    SlotStatus slotStatus = SlotDecoder.decodeStatus(status, 0);

    // update slot
    Slot slot = slots.mergeSlot(slotNumber, slotStatus);

    // application interested in status change?
    if (slot != null) {
      // The slot status is decoded with consist 0 and merged into the table. A null result means
      // nothing was merged, and the change is only logged.
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Slot changed: " + slot);
      }
    }
  }

  /** Handles expansion command. */
  private void handleExpansionCommand(LocoNetMessage msg)
  {
    // Sub-code 0x20 carries a function group number and its state byte. A value with bits 1-3
    // clear is a single-function command, where 0x10 means on and bytes 2 and 3 form the function
    // number, mirroring setFunction.
    int value = msg.getData(0);
    int slotNumber = msg.getData(1);

    // direct function command?
    if (value == 0x20) {

      // forward command to all locos in slot
      handleFunctionRange(slotNumber, msg.getData(2), msg.getData(3));
    }

    // function command?
    else if ((value & 0xE) == 0) {

      // forward command to all locos in slot
      applyFunctionState(slotNumber, msg.getWord(2, 3), (value & 0x10) != 0); 
    }
  }

  /** Handles slot range of function values. */
  private void handleFunctionRange(int slotNumber, int func, int state)
  {
    // Decoder-address locomotives take the functions unshifted. Dummy-address locomotives take
    // them shifted by speedSteps - 1.
    Slot slot = getSlotByNumber(slotNumber);
    for (Locomotive2 loc : (Iterable<Locomotive2>) getLocosInSlot(slot)) {
      
      // read address
      int address = slot.getAddress();
      
      // decoder address?
      if (loc.getDecoderAddress() == address) {

        // apply functions
        applyFunction(loc, func, state, 0);
      }

      // dummy address?
      else if (loc.getAddress() == address) {

        // apply functions shifted by speed steps
        int speedSteps = getSpeedSteps(loc.getDecoder());
        // A decoder with one or fewer speed steps gives no positive shift, so dummy-address
        // locomotives are then left unchanged.
        int shift = speedSteps-1;

        if (shift > 0) {
          
          // shift speed-step functions
          applyFunction(loc, func, state, shift);
        }
      }
    }
  }

  /** Sets function. */
  private void applyFunction(Locomotive2 loc, int func, int state, int shift)
  {
    switch (func) {
   
    case 5 : // functions F12, F20 and F28
      // F12, F20 and F28 are bits 0, 8 and 16 of a 17-bit window starting at F12. Those three bits
      // are cleared and then set from state bits 0x10, 0x20 and 0x40, so the other functions in
      // the window keep their current values when the window is written back.
      long mask = loc.getFunctionState().bitsAt(12 + shift, 17) & ~0x10101L;
      if ((state & 0x10) != 0) {
        mask |= 1L;
      }
      if ((state & 0x20) != 0) {
        mask |= 0x100L;
      }
      if ((state & 0x40) != 0) {
        mask |= 0x10000L;
      }
      sendLocoData(loc, mask, 17, 12+shift);
      break;
        
    case 6 : // functions F0, F1-F4
      // The state byte has F0 at 0x10 and F1-F4 in the low nibble. For example, 0x13 gives 1 |
      // (0x3 << 1) = 7, so F0-F2 are on.
      sendLocoData(loc, (long)(((state & 0x10) >>> 4) | ((state & 0xF) << 1)), 5, shift);
      break;

    case 7 : // functions F5-F11
      sendLocoData(loc, state, 7, 5+shift);
      break;

    case 8 :  // functions F13-F19
      // F13 starts at index 13, which is 8 + 5. F21 starts at index 21, which is 16 + 5.
      sendLocoData(loc, state, 7, 8+5+shift);
      break;
      
    case 9 :  // functions F21-F27
      sendLocoData(loc, state, 7, 16+5+shift);
      break;
      
    default :  
    }
  }
  
  /** Sets function. */
  private void applyFunctionState(
    int slotNumber, int func, boolean state)
  {
    // forward command to all locos in slot
    Slot slot = getSlotByNumber(slotNumber);
    // Unlike the other slot handlers, this one checks for null before reading the slot address.
    if (slot != null) {
      sendToLocos(getLocosInSlot(slot), slot.getAddress(), func, state);
    }
  }
  
  
  /** Handles input report. */
  private void handleInputReport(int address)
  {
    // get address and state
    boolean s = (address & 0x800) != 0; 
    // The 11-bit number is doubled plus one, and bit 0x1000 selects the even sensor of the pair,
    // while 0x800 is the state. For example, 0x0805 gives (5 << 1) + 1 = 11, state on, and with
    // 0x1000 also set, 12.
    int adr = ((address & 0x7FF) << 1) + 1;
    if ((address & 0x1000) != 0) {
      adr++;
    }
    // Numbering here starts at 1, which matches the one-based numbering of createTurnoutAddress.
    setFlag(adr, s);

    if (logger.isLoggable(Level.FINEST)) {
      String text = "Feedback " + adr + " = " + (s ? 1 : 0);
      logger.finest(text); 
    }
  }
  
  /** Handles switch-request. */
  private void handleSwitchRequest(int address)
  {
    // get address and status  
    int adr = (address & 0x7FF) + 1;
    // Only the IntelliBox or Z21 types take the state from bit 0x800. For other stations the state
    // stays false. Bit 0x1000 selects green or red.
    boolean s = false;

    // IntelliBox or Z21?
    if (hardwareType.isIntelliBoxOrZ21()) {
      // get state
      s = (address & 0x800) != 0; 
    }

    setAccessories(
      adr, (address & 0x1000) != 0 ? AccessoryColor.GREEN : AccessoryColor.RED, 
      DecoderProtocol.DEFAULT, s, null);
  }
  
  /** Handles switch message report. */
  private void handleSwitchReport(int address)
  {
    // get address and status  
    int adr = (address & 0x7FF) + 1;
    // An update is made only when bits 0x800 and 0x1000 differ. For example, 0x800 alone gives
    // red, 0x1000 alone gives green, and both or neither are ignored.
    boolean status = (address & 0x800) != 0;
    if (status ^ ((address & 0x1000) != 0)) {
      setAccessories(adr, status ? AccessoryColor.RED : AccessoryColor.GREEN,
                     DecoderProtocol.DEFAULT, false, null);
    }
  }
  
  /** Handles switch state request. */
  private void handleSwitchState(int address)
  {
    // get address   
    if (logger.isLoggable(Level.FINE)) {
      // A state request changes nothing and is only logged, with the address one-based.
      String text = "Switch with address " + ((address & 0x7FF) + 1) + " requested"; 
      logger.fine(text); 
    }
  }
  
  /** Interprets response and updates slot-list. */
  private Slot readSlotResponse(LocoNetMessage response)
  {
    // scan opcode
    Slot slot;
    // The same parsers used for unsolicited messages are applied here, so any slot response also
    // updates the table and the locomotives.
    switch (response.getOpcode())
    {
    case SL_RD_DATA :
      // slot data
      slot = parseSlotData(response, 0);
      break;
      
    case RD_LIM_DATA :
      // slot data of limited slot
      slot = parseSlotData(response, 1);

      break;
      
    case SL_RD_DATA_EXP :
      // expanded slot data
      slot = parseSlotDataExp(response);
      break;
      
    default : 
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Wrong response where slot expected " + response);
      }
      slot = null;
    }
    return slot;
  }
  
  /** Parses slot data. */
  private Slot parseSlotData(LocoNetMessage response, int base)
  {
    // read master code
    int master = base > 0 ? response.getData(0) : 0;  
    
    // read slot data
    int slotNumber = response.getData(base);
    // The address word is built from the bytes at base+2 and base+7. Status and consist together
    // give the slot status and, below, the decoder spec.
    int address = response.getWord(base+2, base+7);
    
    // read slot status
    int status = response.getData(base+1);
    int consist = response.getData(base+6);

    // decode status
    SlotStatus slotStatus = SlotDecoder.decodeStatus(status, consist);
    Slot slot = new Slot(slotNumber, address, slotStatus);
    // A FREE slot removes its mapping, so later lookups by number return null. Any other status
    // stores or replaces the mapping.
    if (slotStatus == SlotStatus.FREE) {
      slots.removeMapping(slot);
    }
    else {

      // register slot
      slots.putMapping(slot);

      // update loco info
      int speed = response.getData(base+3);

      // read direction & functions
      int funcF1_F4 = response.getData(base+4);
      int funcF5_F8 = response.getData(base+8);
      boolean f0 = (funcF1_F4 & 0x10) != 0;
      TrainDirection direction = ((funcF1_F4 & 0x20) == 0) ? 
          TrainDirection.FORWARD : TrainDirection.BACKWARD;
      // Bit 0 is F0, then F1-F4, then F5-F8 from byte base+8 shifted up by four. For example,
      // F1-F4 byte 0x31 with F5-F8 byte 0x02 gives F0 and F1 on, backward, and F6 on.
      BitVector functions = 
        BitVector.ofValue(f0, funcF1_F4 & 0x0F | funcF5_F8 << 4);

      // create decoder specs
      DecoderSpec dec = SlotDecoder.decodeSpec(status, consist);

      // create loco info and set in locomotive
      LocoUpdate info = new LocoUpdate(address, speed, direction, functions, true);
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Slot loc Info " + info); 
      }
      // The update goes to the base class together with the spec decoded from status and consist.
      updateLocosByFunction(info, dec);
    }

    if (logger.isLoggable(Level.FINE)) {
      if (base > 0) {
        String msg = "Lim. Master=" + master + ", Slot=" + slotNumber + " : " + slotStatus;
        logger.fine(msg);
      }
      else {
        String msg = "Slot=" + slotNumber + " : " + slotStatus;
        logger.fine(msg);
      }
    }
    return slot;
  }
  
  /** Parses extended slot data. */
  private Slot parseSlotDataExp(LocoNetMessage msg)
  {
    // read master code
    int master = msg.getData(0);

    // read slot data
    int slotNumber = msg.getData(1);
    // Extended slot data has a fixed layout: master, slot, status, then the address in bytes 3 and
    // 4. The consist is taken as 0.
    int status = msg.getData(2);
    int address = msg.getWord(3, 4);

    // decode status
    SlotStatus slotStatus = SlotDecoder.decodeStatus(status, 0);
    Slot slot = new Slot(slotNumber, address, slotStatus);
    if (slotStatus == SlotStatus.FREE) {
      slots.removeMapping(slot);
    }
    else {
      slots.putMapping(slot);

      // update loc info
      int speed = msg.getData(6);
      int flags = msg.getData(7);

      // direction
      int f20 = msg.getData(8);
      
      TrainDirection direction = ((f20 & 0x20) == 0) ? 
          TrainDirection.FORWARD : TrainDirection.BACKWARD;
      // Functions are packed as F0 at bit 0, F1-F4 at bits 1-4, seven-bit groups from bytes 9-11
      // at bits 5, 13 and 21, and flag bits 0x10, 0x20 and 0x40 moved to bits 12, 20 and 28 (F12,
      // F20, F28), matching the layout applyFunction and sendFunctions use.
      int arg = (f20 >> 4 & 0x01) | ((f20 & 0x0F) << 1) |
          (msg.getData( 9) << 5) | (msg.getData(10) << 13) |
          (msg.getData(11) << 21) | ((flags & 0x10) << 8) |
          ((flags & 0x20) << 15) |((flags & 0x40) << 22);
      BitVector functions = BitVector.of(new long[] { arg });

      // create decoder specs
      int controlID = (f20 & 0x40) >> 3 | (msg.getData(12) & 0x70) >> 4;
      // The control id takes bit 3 from f20 bit 0x40 and bits 0-2 from byte 12 bits 4-6. The low
      // nibble of byte 12 holds the spec.
      int specs = msg.getData(12) & 0x0F;
      DecoderSpec dec = SlotDecoder.decodeExpandedSpec(controlID, specs);

      // create loco info and set in locomotive
      LocoUpdate info = new LocoUpdate(address, speed, direction, functions, true);
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Slot loc Info " + info); 
      }
      updateLocosByFunction(info, dec);
    }

    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Master=" + master + ", Slot=" + slotNumber + " : " + slotStatus);
    }
    return slot;
  }

  /** Handles peer message. */
  private void handlePeerXfer(PeerMessage peerMessage)
  {
    // check length
    if (peerMessage.hasSevenDataBytes()) {
      handlePeerMessage(peerMessage);
    }
    else if (logger.isLoggable(Level.FINE)) {
      String msg = "Not an IB message " + peerMessage;
      logger.fine(msg);
    }
  }
    
  /** Handles multi-sense message. */
  private void handleMultiSense(LocoNetMessage msg)
  {
    // check slot length, print error if illegal message
    if (msg.getLength() != 4) {
      // Only four-byte messages are decoded. The top three bits of the first data byte select the
      // kind of report, and only kinds 0 and 1 are handled.
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of multi sense message: " + msg);
      }
      return;
    }
      
    // scan message type
    switch (msg.getData(0) >>> 5) {
      
    case 0 :
    case 1 :    // transponder messages
      handleMultiSenseTransponder(msg);
      break;
      
    default :
      break;
    }
  }

  
  /** Handles multi-sense transponder message. */
  private void handleMultiSenseTransponder(LocoNetMessage message)
  {
    // read info
    int sensor = message.getWord(1, 0);
    // The sensor word is built from bytes 1 and 0. Its low 12 bits plus one give the feedback
    // address, and bit 0x1000 marks an entry. On exit the locomotive address is null.
    int address   = (sensor & 0xFFF)+1;
    boolean entry = (sensor & 0x1000) != 0;
    LocoAddress locoAddress;
    
    // locomotive entered?
    if (entry) {
      locoAddress = LocoAddress.create(decodeAddress(message.getWord(3, 2) & 0x3FFF), null);
    }
    else {
      locoAddress = null;
    }
    
    // feedback states
    notifySensors(address, locoAddress);
  }
  
  /** Decodes locomotive address. 
   */
  public static int decodeAddress(int address)
  {
    // The top bits above the low seven decide the form. For example, address 50 has high part 0
    // and is returned unchanged. Values matched by neither test give 0.
    int high = address >> 7;
    
    // short address?
    if (high < 0x74) {
      return address;
    }
    
    // long address?
    if (high == 0x7D) {
      return address & 0x7F;
    }
    
    // unsupported address
    return 0;
  }
  
  /** Handles LISSY multi-unit report. */
  private void handleLissyReport(LocoNetMessage msg)
  {
    // check slot length, print error if illegal message
    if (msg.getLength() != 5) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of lissy report message: " + msg);
      }
      return;
    }
    
    // scan unit type
    int unitCode = msg.getData(0);
    // Both 14-bit values are built from two data bytes, higher index first. Unit codes other than
    // 0, 1 and 0xF are ignored.
    int feedbackAddress = msg.getWord(2, 1);
    int locoAddress = msg.getWord(4, 3);
    
    // selected unit type handler 
    switch (unitCode) 
    {
    case 0x0 : handleLissyUnit(feedbackAddress, locoAddress); break; 
    case 0x1 : handleAddressUnit(feedbackAddress, locoAddress); break; 
    case 0xF : handleMarco(feedbackAddress, locoAddress); break; 
    }
  }
  
  /** Gets settings-2. */
  public IntRange getSettings2()
  {
    // This returns the shared settings range set in the constructor.
    return settings;
  }
  
  /** Handles LISSY-unit change. */
  private void handleLissyUnit(int feedbackAddress, int locoAddress)
  {
    // prepare
    IntRange settings = getSettings2();
    
    // read message info
    boolean directionKnown = (feedbackAddress & 0x2000) != 0;
    // Bit 0x2000 means the direction is known, and a clear 0x1000 means inverted. Without a known
    // direction, the polarity passed on is null.
    boolean inverted = (feedbackAddress & 0x1000) == 0;
    int unit = feedbackAddress & 0x0FFF;

    // set feedback address and locomotive address
    int address = settings.getMin() + unit;
    // A zero locomotive address reports the sensor as free. A DelayedTask for this feedback
    // address is then scheduled with the settings maximum.
    boolean value = locoAddress != 0;
    locoAddress &= 0x3FFF;
    notifySensorsAt(
      address, value, LocoAddress.createWithFlag(locoAddress, 
      directionKnown ? (inverted ? OutputPolarity.INVERTED : OutputPolarity.NORMAL) : null, true));

    // submit task for resetting state
    scheduler.schedule(new DelayedTask(this, address), settings.getMax());
    
    if (logger.isLoggable(Level.FINE)) {
      StringBuilder text = new StringBuilder();
      text.append("Lissy unit=");
      text.append(unit);
      if (directionKnown) {
        text.append(" (");
        text.append(inverted ? '<' : '>');
        text.append(')');
      }
      text.append(", loc address=");
      text.append(locoAddress);
      logger.info(text.toString());
    }
  }
  
  /** Clears feedback state. */
  final void clearFeedback(int feedbackAddress)
  {
    // The sensor is reported as inactive with no locomotive attached.
    notifySensorsAt(feedbackAddress, false, null);
  }

  /** Handles LISSY address-unit change. */
  private void handleAddressUnit(int feedbackAddress, int locoAddress)
  {
    // set feedback address and locomotive address
    notifySensors(feedbackAddress & 0x0FFF, (ObjectRef)null);
  }
  
  /** Handles MARCo unit change. */
  private void handleMarco(int feedbackAddress, int locoAddress)
  {
    // prepare
    IntRange settings = getSettings2();
    
    // set feedback address and locomotive address
    int unit = feedbackAddress & 0x0FFF;
    // MARCo units are offset by the settings minimum like LISSY units. For example, unit 3 with
    // minimum 100 gives feedback address 103.
    feedbackAddress = settings.getMin() + unit;
    locoAddress &= 0x3FFF;
    notifySensors(feedbackAddress, LocoAddress.create(locoAddress, null));

    if (logger.isLoggable(Level.FINE)) {
      StringBuilder text = new StringBuilder();
      text.append("MARCo unit=");
      text.append(unit);
      text.append(", loc address=");
      text.append(locoAddress);
      logger.info(text.toString());
    }
  }

  /** Sends command. */
  @Override
  protected ResultCode sendCommand(Marker command, boolean direction) throws IOException
  {
    // send command
    return sendSwitchCommand((SwitchData)command, direction);
  }

  /** Builds accessory command. */
  @Override
  protected Marker buildAccessoryCommand(Address address, int decoder, Signal signal)
  {
    // This returns SwitchData, which sendCommand casts back before sending, so the two overrides
    // must keep using the same type.
    return createTurnoutAddress(address, decoder, signal);
  }
  
}

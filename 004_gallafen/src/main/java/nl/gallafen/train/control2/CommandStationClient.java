/*
 * Drives a model railway command station by building XML commands with XmlWriter, sending them
 * through the Dsi2Channel receiver and reading Dsi2Response replies. initReset starts the channel,
 * reads the version and either the full system list or one system into the volatile systemState.
 * Each command then finds its module there by ModuleCategory and is skipped or fails when none is
 * known. Unsolicited station messages come back through BroadcastHandler to handleEvent, which
 * routes them by element name to handlers that update power status, feedback flags, locomotives
 * and accessories in the DecoderController base. onReset clears the version and the state again.
 */
package nl.gallafen.train.control2;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.MapFactory;
import nl.gallafen.common.Status;
import nl.gallafen.common.geom.XmlNode;
import nl.gallafen.util.xml.XmlStringWriter;
import nl.gallafen.util.xml.XmlWriter;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ItemConfig;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;

public final class CommandStationClient extends DecoderController {
  private static Logger logger = Logger.getLogger(CommandStationClient.class.getName());
  /**
   * Default for a missing System or Id attribute. It is negative, so handleEvent's system < 0 test
   * catches an event that names no system.
   */
  private static final int NO_SYSTEM = -1;

  /**
   * Read and write buffer sizes handed to the DecoderController constructor.
   */
  private static final int READ_BUFFER_SIZE = 16127;
  private static final int WRITE_BUFFER_SIZE = 2 * 1024;

  /**
   * Carries both request/response queries and broadcast events. It is created as a
   * BroadcastHandler so that events route back to handleEvent, started in initReset and stopped in
   * disconnect.
   */
  private final Dsi2Channel receiver;
  
  /**
   * Zero makes initReset query the whole system list and lets handleEvent accept events of every
   * system. A positive value queries only that system and drops events from any other.
   */
  private final int systemId;
  /**
   * newLocoMessage passes address < longAddressFrom as the longAddress flag of
   * ProtocolCodes.addressProtocolCode. For a 28-step DCC decoder, that flag picks D1 when true and
   * D3 when false.
   */
  private final int longAddressFrom;
  /**
   * Version text from queryVersion. It is null until the station answers and again after onReset;
   * volatile makes a write during reset visible to readers on other threads.
   */
  private volatile String version;
  /**
   * Snapshot of the reported systems. It is replaced as a whole by querySystem, updateSystemList
   * and onReset, and findModule reads it for every command.
   */
  private volatile LocoList systemState = LocoList.EMPTY;

  /**
   * Builds the BroadcastHandler receiver but does not start it; initReset does that.
   */
  public CommandStationClient(Layout layout, ConnectionListener listener, Connection connection, 
      int systemId, int longAddressFrom) {
    super(layout, listener, READ_BUFFER_SIZE, WRITE_BUFFER_SIZE);
    this.systemId = systemId;
    this.longAddressFrom = longAddressFrom;
    this.receiver = new BroadcastHandler(this, connection, listener);
  }

  public LocoList getSystemState() {
    return systemState;
  }  

  // ---------------------------------------------------------------------------
  // Devices
  // ---------------------------------------------------------------------------

  protected final LocoData findModule(ModuleCategory category) {
    // Looks up the module for the category through LocoList.findLoco with systemId. Every caller
    // in this class returns early, or reports failure, when this yields null.
    return getSystemState().findLoco(category, systemId);
  }

  // ---------------------------------------------------------------------------
  // Lifecycle
  // ---------------------------------------------------------------------------

  /** Forgets the station version and the system list it reported. */
  @Override
  protected void onReset() {
    version = null;
    systemState = LocoList.EMPTY;
  }

  @Override
  protected void initReset() throws IOException {
    // Order matters: the channel must run before any query, and systemState must be filled before
    // notifySystems publishes it and before commands look modules up.
    receiver.start();
    queryVersion();
    // A systemId of 0 fetches the full list. Otherwise querySystem replaces systemState with a
    // one-entry list when the station answers with a System node.
    if (systemId == 0) {
      querySystemList();      
    } else {
      querySystem(systemId);
    }
    notifySystems();
  }
  
  @Override
  protected void initLocoConfig() throws IOException {
    // Polls each feedback bus of the FEEDBACK module once, so the flags start from the station's
    // current values.
    checkFeedbacks();
    logger.fine("All feedbacks have been read");
  }

  @Override
  protected void disconnect() {
    receiver.stop();
  }
  
  // ---------------------------------------------------------------------------
  // Commands
  // ---------------------------------------------------------------------------
  
  private Dsi2Response request(XmlWriter message) throws IOException {
    // Returns whatever the channel's query yields without checking for an error reply; callers
    // here treat null as no response.
    Dsi2Message text = Dsi2Message.fromString(message.toString());
    return receiver.query(text);
  }
  
  /**
   * Same exchange as request, reduced to success: a missing response or an error response each
   * logs a warning with the sent text and gives false, and any other reply gives true.
   */
  private boolean expectOk(XmlWriter message) throws IOException {
    Dsi2Message text = Dsi2Message.fromString(message.toString());
    Dsi2Response response = receiver.query(text);
    if (response == null) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("No response received on " + text.getText());
      }
      return false;
    } else if (response.hasError()) {
      int errorCode = response.getErrorCode();
      String body = response.getText();
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Error (" + errorCode + ") " + body + " in response on " + text.getText());
      }
      return false;
    } else {
      return true;
    }
  }

  private XmlWriter newMessage(int size) {
    return new XmlStringWriter(size);
  }

  /**
   * Opens the outer element and leaves it open for the caller to close. A systemId of 0 or more
   * adds a System attribute, e.g. name Set with ID 2 gives a Set start tag with System 2; a
   * negative ID gives a plain open tag.
   */
  private XmlWriter newQueryMessage(String name, int systemId) {
    XmlWriter message = newMessage(64);
    if (systemId >= 0) {
      message.startTag(name).attribute("System", systemId).endStartTag();
    } else {
      message.openTag(name);
    }
    return message;
  }

  /**
   * Adds a Loco start tag with Address and Protocol attributes after the outer tag and leaves it
   * unterminated. Queries then end it empty, while Set commands end the start tag and append
   * children.
   */
  private XmlWriter newLocoMessage(String name, int systemId, DecoderSpec spec, int address) {
    XmlWriter message = newQueryMessage(name, systemId);
    message.startTag("Loco");
    message.attribute("Address", address);
    message.attribute("Protocol", ProtocolCodes.addressProtocolCode(spec, address < longAddressFrom));
    return message;
  }

  /**
   * Protocol is the letter from ProtocolCodes.protocolLetter: M for MOTOROLA, D for DCC, and empty
   * otherwise. sendTurnout appends a Port attribute before the tag is ended.
   */
  private XmlWriter newDecoderMessage(String name, int systemId, DecoderProtocol base, Address address) {
    XmlWriter message = newQueryMessage(name, systemId);
    message.startTag("Decoder");
    message.attribute("Address", address.getNumber());
    message.attribute("Protocol", ProtocolCodes.protocolLetter(base));
    return message;
  }
  
  /**
   * Sends Set with a Power element of 1 or 0 to the POWER module's address. Without a POWER module
   * it returns false without sending, so callers leave the status unchanged.
   */
  private boolean setPower(boolean on) throws IOException {
    LocoData control = findModule(ModuleCategory.POWER);
    if (control == null) {
      return false;
    }
    XmlWriter message = newQueryMessage("Set", control.getAddress());
    message.element("Power", on ? 1 : 0);
    message.closeTag("Set");
    return expectOk(message);
  }

  // ---------------------------------------------------------------------------
  // Track and locomotive
  // ---------------------------------------------------------------------------
  
  /**
   * Sends a <code>stop</code> command to cut off the main voltage.
   * When the command is accepted, the status changes to STOP.
   * 
   * @throws IOException when the write to the server fails.
   */
  public void stop2() throws IOException {
    if (setPower(false)) {
      // The status is published only when the station accepts the command; a Power event from the
      // station publishes it separately through handlePowerEvent.
      publishStatus(InterfaceStatus.STOP);
    }
  }

  /**
   * Sends a <code>go</code> command to enable the main voltage.
   * When the command is accepted, the status changes to GO.
   * 
   * @throws IOException when the write to the server fails.
   */
  public void sendGo() throws IOException {
    if (setPower(true)) {
      publishStatus(InterfaceStatus.GO);
    }
  }

  /**
   * Sends a <code>stop</code> command to switch the main voltage off.
   * When the command is accepted, the status changes to STOP.
   *
   * @throws IOException when the write to the server fails.
   */
  public void sendStop() throws IOException {
    if (setPower(false)) {
      publishStatus(InterfaceStatus.STOP);
    }
  }

  /**
   * Sends Query with an empty Version element. version is set only when the reply's root node is
   * named Version, so a missing or different reply keeps the previous value.
   */
  private void queryVersion() throws IOException {
    XmlWriter message = newMessage(20); 
    message.openTag("Query");
    message.emptyTag("Version");
    message.closeTag("Query");
    Dsi2Response response = request(message);
    if (response != null) {
      XmlNode node = response.getNode();
      if (node != null && "Version".equals(node.getName())) {
        version = node.getText();
      }
    }
  }

  /**
   * Asks about one system by ID. A System reply replaces systemState with that single parsed
   * entry; any other reply leaves it untouched.
   */
  private void querySystem(int address) throws IOException {
    XmlWriter message = newMessage(20); 
    message.openTag("Query");
    message.startTag("System");
    message.attribute("System", address);
    message.endEmptyTag();
    message.closeTag("Query");
    Dsi2Response response = request(message);
    if (response != null) {
      XmlNode node = response.getNode();
      if (node != null && "System".equals(node.getName())) {
        LocoData system = parseSystem(node);
        systemState = LocoList.of(system);
      }
    }
  }
  
  /**
   * Asks for all systems. Only a reply rooted at SystemList is applied, and its children are
   * parsed by updateSystemList.
   */
  private void querySystemList() throws IOException {
    XmlWriter message = newMessage(20); 
    message.openTag("Query");
    message.emptyTag("System");
    message.closeTag("Query");
    Dsi2Response response = request(message);
    if (response != null) {
      XmlNode node = response.getNode();
      if (node != null && "SystemList".equals(node.getName())) {
        updateSystemList(node.getChildren());
      }
    }
  }
  
  /**
   * Polls one locomotive through the CONTROL module and feeds each child of a Loco reply to
   * handleLocoMessage, the same path broadcast loco events take. It returns silently when no
   * CONTROL module is known.
   */
  public void refreshLocomotive(Locomotive2 loco) throws IOException {
    LocoData control = findModule(ModuleCategory.CONTROL);
    if (control == null) {
      return;
    }
    int address = loco.getAddress();
    XmlWriter message = newLocoMessage("Query", control.getAddress(), loco.getDecoder(), address);
    message.endEmptyTag();
    message.closeTag("Query");
    Dsi2Response response = request(message);
    if (response != null) {
      XmlNode node = response.getNode();
      if (node != null && "Loco".equals(node.getName())) {
        for (XmlNode child : (Iterable<XmlNode>) node.getChildren()) {
          handleLocoMessage(loco, address, child);
        }
      }
    }
  }

  /**
   * Polls a signal's accessory decoder through the SWITCH module. A Decoder reply is applied as a
   * decoder event under the module's address.
   */
  public void refreshAccessory(Signal signal) throws IOException {
    LocoData control = findModule(ModuleCategory.SWITCH);
    if (control == null) {
      return;
    }
    Address address = signal.getPosition();
    DecoderProtocol base = signal.getProtocol();
    // A default protocol on the signal falls back to the sink's protocol, the same rule
    // buildTurnoutRequest uses.
    if (base.isDefault()) {
      base = getSink().getProtocol();
    }
    XmlWriter message = newDecoderMessage("Query", control.getAddress(), base, address);
    message.endEmptyTag();
    message.closeTag("Query");
    Dsi2Response response = request(message);
    if (response != null) {
      XmlNode node = response.getNode();
      if (node != null && "Decoder".equals(node.getName())) {
        handleDecoderEvent(control.getAddress(), node);
      }
    }
  }
  
  /**
   * Requests a change of speed and direction of a locomotive.
   * 
   * @param loco The locomotive
   * @param speed The speed step
   * @param direction The direction
   */
  public void sendLocControl(Locomotive2 loco, int speed, TrainDirection direction, boolean on) {
    // Wraps the arguments in a LocSpeedRequest and passes it to the inherited handleLoc.
    handleLoc(LocSpeedRequest.of(loco, speed, direction, on));
  }
  
  @Override
  protected boolean setSpeedStep(LocSpeedRequest request, int speed) throws IOException {
    // Without a CONTROL module nothing is sent and false is returned.
    LocoData control = findModule(ModuleCategory.CONTROL);
    if (control == null) {
      return false;
    }
    Locomotive2 loco = request.getLocomotive();
    XmlWriter message = newLocoMessage("Set", control.getAddress(), request.getProtocol(), request.getAddress());
    message.endStartTag();
    // A stopped request adds EmergencyStop 1. EmergencyStop 0 is added only when the locomotive's
    // speed is 0 or below and the new speed is positive: current 0 with new 5 adds it, while
    // current 5 with new 8 adds nothing.
    if (request.isStopped()) {
      message.element("EmergencyStop", 1);
    } else if (loco.getSpeed() <= 0 && speed > 0) {
      message.element("EmergencyStop", 0);
    }
    // Direction travels as the word rearwards or forwards, the same words handleLocoMessage reads
    // back; the speed step follows as element text.
    String direction = request.getDirectionValue().isBackward() ? "rearwards" : "forwards";
    message.startTag("Speed");
    message.attribute("Direction", direction);
    message.endStartTag();
    message.text(speed);
    message.closeTag("Speed");
    // Only function 0 rides along with a speed command, and only when the request marks it as
    // changed.
    if (request.hasFunctionChanged()) {
      writeFunction(message, 0, request.isFunctionOn());
    }
    message.closeTag("Loco");
    message.closeTag("Set");
    return expectOk(message);
  }

  // ---------------------------------------------------------------------------
  // Functions
  // ---------------------------------------------------------------------------
  
  private void writeFunction(XmlWriter message, int id, boolean value) {
    // Writes one Function child with an Id attribute and 1 or 0 as text. The enclosing Loco start
    // tag must already be ended.
    message.startTag("Function");
    message.attribute("Id", id);
    message.endStartTag();
    message.text(value ? 1 : 0);
    message.closeTag("Function");
  }

  public void sendLocFunctions(Locomotive2 loco, BitVector bits) {
    updateFunctions(loco, bits);
  }
  
  @Override
  protected boolean sendFunctions(Locomotive2 loco, int address, BitVector bits, int offset) throws IOException {
    LocoData control = findModule(ModuleCategory.CONTROL);
    if (control == null) {
      return false;
    }
    BitVector current = loco.getFunctionState();
    SparseList map = loco.getFunctionsInfo();
    // The loop runs inclusively up to lastIndex + 1: a lastIndex of 4 gives i from 0 to 5.
    int last = map.lastIndex() + 1;
    XmlWriter message = newLocoMessage("Set", control.getAddress(), loco.getDecoder(), address);
    message.endStartTag();
    for (int i = 0; i <= last; i++) {
      int index = offset + i;
      // A function is written only when the map has an entry for it and the requested bit differs
      // from the current state. Bits are read at offset + i but the Id written is i: offset 16
      // with i 2 reads bit 18 and writes Id 2. If nothing differs, the Set still goes out with an
      // empty Loco element.
      if (map.get(index) != null) {
        boolean value = bits.isSet(index);
        if (current.isSet(index) != value) {
          writeFunction(message, i, value);
        }
      }
    }
    message.closeTag("Loco");
    message.closeTag("Set");
    return expectOk(message);
  }

  // ---------------------------------------------------------------------------
  // Accessories
  // ---------------------------------------------------------------------------
  
  protected ItemConfig buildTurnoutRequest(Address address, int index, Signal signal) {
    // Pairs the address with the signal's protocol, replacing a default protocol with the sink's.
    DecoderProtocol base = signal.getProtocol();
    if (base.isDefault()) {
      base = getSink().getProtocol();
    }
    return new ItemConfig(address, base);
  }

  /**
   * Sends a command to switch a port of an accessory decoder on or off. 
   * 
   * @param item The decoder address and settings.
   * @param on Whether the port is switched on.
   */
  protected ResultCode sendTurnout(ItemConfig item, boolean on) throws IOException {
    LocoData control = findModule(ModuleCategory.SWITCH);
    if (control == null) {
      return ResultCode.FAILED;
    }
    Address address = item.getDevice();
    XmlWriter message = newDecoderMessage("Set", control.getAddress(), item.getSettings(), address);
    // Green sends Port 1 and any other direction sends Port 0, the mapping handleDecoderEvent
    // reverses. The text 1 or 0 switches that port on or off.
    message.attribute("Port", address.getDirection().isGreen() ? 1 : 0);
    message.endStartTag();
    message.text(on ? 1 : 0);
    message.closeTag("Decoder");
    message.closeTag("Set");
    return expectOk(message) ? ResultCode.SUCCEEDED : ResultCode.FAILED;
  }

  // ---------------------------------------------------------------------------
  // Feedback
  // ---------------------------------------------------------------------------
  
  private Dsi2Response queryFeedbackBus(int address, String bus) throws IOException {
    // Addresses the given system with an empty FeedbackBus element naming one bus, and returns the
    // raw response, which is null when none came.
    XmlWriter message = newQueryMessage("Query", address);
    message.startTag("FeedbackBus");
    message.attribute("Bus", bus);
    message.endEmptyTag();
    message.closeTag("Query");
    return request(message);
  }
  
  public void checkFeedbackModule(int address) {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Check feedback module " + address);
    }
  }

  public void checkFeedbacks() throws IOException {
    readFeedbacks();
    logger.fine("Check feedbacks");
  }

  private void readFeedbacks() throws IOException {
    LocoData module = findModule(ModuleCategory.FEEDBACK);
    if (module == null) {
      return;
    }
    int systemAddress = module.getAddress();
    // The function list is iterated as AddressRange entries, one per reported bus, in order.
    ImmutableList buses = module.getFunctions();
    // Feedback flags are numbered globally: each bus's local addresses are shifted by the summed
    // counts of earlier buses. With buses of 16 and 32 addresses, address 3 of the second bus
    // becomes flag 19.
    int offset = 0;
    for (AddressRange range : (Iterable<AddressRange>) buses) {
      int count = range.getCount();
      if (count > 0) {
        Dsi2Response response = queryFeedbackBus(systemAddress, range.getBus());
        if (response != null) {
          XmlNode node = response.getNode();
          if (node != null && "FeedbackBus".equals(node.getName())) {
            handleFeedbacks(node.getChildren(), offset);
          }
        }
        // The offset advances even when the bus gave no usable reply, so later buses keep their
        // numbering. Ranges with a count of 0 or less are skipped and add nothing.
        offset += count;
      }
    }
  }

  /**
   * Sets flag offset + Address for each Feedback child with a positive Address whose text
   * parseFlag accepts. parseFlag maps 0 to false, positive values to true and negative values to
   * null, so other children and unreadable values are skipped.
   */
  private void handleFeedbacks(ImmutableList nodes, int offset) {
    for (XmlNode node : (Iterable<XmlNode>) nodes) {
      if ("Feedback".equals(node.getName())) {
        int address = node.getIntAttribute("Address", 0);
        if (address > 0) {
          Boolean value = ProtocolCodes.parseFlag(node.getText());
          if (value != null) {
            setFlag(offset + address, value.booleanValue());
          }
        }
      }
    }
  }

  // ---------------------------------------------------------------------------
  // Events
  // ---------------------------------------------------------------------------

  protected final void handleEvent(Dsi2Message message) {
    // Entry point for broadcast messages. Event roots are filtered by system and each child is
    // dispatched; Message roots become an info log and a sink status; any other root is logged at
    // fine level.
    XmlNode node = message.getNode();
    if (node == null) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Event without node: " + message.getText());
      }
    } else {
      String name = node.getName();
      if ("Event".equals(name)) {
        // A missing System attribute falls back to NO_SYSTEM and is rejected. With a positive
        // systemId, events of other systems are silently dropped, while a systemId of 0 accepts
        // them all.
        int system = node.getIntAttribute("System", NO_SYSTEM);
        if (system < 0) {
          if (logger.isLoggable(Level.WARNING)) {
            logger.warning("Event without system ID: " + message.getText());
          }
        } else if (systemId > 0 && systemId != system) {
          // Ignore
        } else {
          ImmutableList children = node.getChildren();
          if (children.isEmpty()) {
            if (logger.isLoggable(Level.WARNING)) {
              logger.warning("Event with system ID without nodes: " + message.getText());
            }
          } else {
            for (XmlNode child : (Iterable<XmlNode>) children) {
              dispatchEvent(system, child);
            }
          }
        }
      } else if ("Message".equals(name)) {
        int id = node.getIntAttribute("Id", NO_SYSTEM);
        Severity severity = Severity.parse(node.getAttribute("Type"));
        // The text combines the severity name, the Id in parentheses (or -1 when it is absent) and
        // the message body.
        String text = severity.getName() + " (" + id + ") " + node.getText();
        logger.info(text);
        getSink().updateStatus(Status.of(text, 5));
      } else if (logger.isLoggable(Level.FINE)) {
        logger.fine(node.toStringWithPrefix("Unknown: "));
      }
    }
  }

  /**
   * Routes one event child by element name and passes the system ID along to the chosen handler.
   */
  private void dispatchEvent(int system, XmlNode node) {
    String name = node.getName();
    if ("Power".equals(name)) {
      handlePowerEvent(system, node);
    } else if ("Feedback".equals(name)) {
      handleFeedbackEvent(system, node);
    } else if ("Loco".equals(name)) {
      handleLocoEvent(system, node);
    } else if ("Decoder".equals(name)) {
      handleDecoderEvent(system, node);
    } else if (logger.isLoggable(Level.FINE)) {
      logger.fine(node.toStringWithPrefix("Unknown Event: "));
    }
  }

  private void handlePowerEvent(int system, XmlNode node) {
    // A parsed value of 1 or more publishes GO, 0 publishes STOP, and a negative or unreadable
    // value publishes nothing.
    Boolean on = ProtocolCodes.parseFlag(node.getText());
    if (on != null) {
      publishStatus(on.booleanValue() ? InterfaceStatus.GO : InterfaceStatus.STOP);
    }
  }

  private void handleFeedbackEvent(int system, XmlNode node) {
    // Requires a positive Address, a Bus attribute and a known FEEDBACK module. The flag number is
    // the offset indexOfFunction returns for the bus name plus Address.
    int address = node.getIntAttribute("Address", 0);
    if (address > 0) {
      String bus = node.getAttribute("Bus");
      if (bus != null) {
        LocoData module = findModule(ModuleCategory.FEEDBACK);
        if (module != null) {
          int offset = module.indexOfFunction(bus);
          Boolean value = ProtocolCodes.parseFlag(node.getText());
          if (value != null) {
            setFlag(offset + address, value.booleanValue());
          }
        }
      }
    }
  }

  private void handleDecoderEvent(int system, XmlNode node) {
    // Port above 0 maps to GREEN and port 0 to RED, mirroring sendTurnout; a missing Port reads as
    // -1 and skips the event. The Protocol code goes through parseDecoderType, so an unknown or
    // absent letter gives DEFAULT.
    int address = node.getIntAttribute("Address", 0);
    if (address > 0) {
      int port = node.getIntAttribute("Port", -1);
      if (port >= 0) {
        Boolean on = ProtocolCodes.parseFlag(node.getText());
        if (on != null) {
          setAccessories(address, (port > 0 ? AccessoryColor.GREEN : AccessoryColor.RED), 
              ProtocolCodes.parseDecoderType(node.getAttribute("Protocol")), 
              on.booleanValue(), null); 
        }
      }
    }
  }

  private void handleLocoEvent(int system, XmlNode node) {
    int address = node.getIntAttribute("Address", 0);
    if (address > 0) {
      // parseProtocol looks only at the first letter: D3 becomes DCC, X0 becomes MFX, and an empty
      // or absent code becomes DEFAULT.
      Protocol protocol = ProtocolCodes.parseProtocol(node.getAttribute("Protocol"));
      // Several locomotives may share an address; only those with a matching protocol are updated.
      for (Locomotive2 loco : (Iterable<Locomotive2>) getLocInfo(address)) {
        if (loco.getDecoder().getProtocol() == protocol) {
          for (XmlNode child : (Iterable<XmlNode>) node.getChildren()) {
            handleLocoMessage(loco, address, child);
          }
        }
      }
    }
  }
    
  private void handleLocoMessage(Locomotive2 loco, int address, XmlNode node) {
    String name = node.getName();
    if ("EmergencyStop".equals(name)) {
      // Any positive EmergencyStop value records speed -1. Text of 0, or unreadable text (which
      // defaults to -1), changes nothing.
      if (node.getIntText(-1) > 0) {
        updateLocSpeed(loco, -1);
      }
    } else if ("Speed".equals(name)) {
      // Speed is applied only when the locomotive's own address equals the addressed one.
      if (loco.getAddress() == address) {
        // The station's step count in Base is rescaled to the decoder's: with Base 126 and a
        // 28-step decoder, 63 becomes 28 * 63 / 126 = 14. Base 0, or a speed of 0 or less, passes
        // through unchanged.
        int speed = ProtocolCodes.scaleSpeed(loco, node.getIntText(-1), node.getIntAttribute("Base", 0));
        String direction = node.getAttribute("Direction");
        // With a direction and a readable speed, both are applied together; with a direction but
        // speed -1, only the direction changes; without a direction, only the speed. Any direction
        // other than rearwards counts as forward.
        if (direction != null) {
          TrainDirection trainDirection = 
              "rearwards".equals(direction) ? TrainDirection.BACKWARD : TrainDirection.FORWARD;
          if (speed >= 0) {
            applyLocControlDefault(loco, speed, trainDirection);
          } else {
            updateLocDirection(loco, trainDirection);
          }
        } else if (speed >= 0) {
          updateLocSpeed(loco, speed);
        }
      }
    } else if ("Function".equals(name)) {
      // Function ids of 0 and up with a readable flag go to the inherited sendLocoFunction.
      int id = node.getIntAttribute("Id", -1);
      if (id >= 0) {
        Boolean on = ProtocolCodes.parseFlag(node.getText());
        if (on != null) {
          sendLocoFunction(loco, address, id, on.booleanValue());
        }
      }
    }
  }
  
  private void publishMeasurements(XmlNode node) {
    LocoData system = parseSystem(node);
    systemState = LocoList.of(system);
  }

  private void updateSystemList(ImmutableList nodes) {
    // The array is sized for all children, but only System children are packed from the front.
    // ofRange exposes just the first count entries, so 3 children including one non-System give a
    // 2-entry list.
    LocoData[] systems = new LocoData[nodes.size()];
    int count = 0;
    for (XmlNode node : (Iterable<XmlNode>) nodes) {
      if ("System".equals(node.getName())) {
        LocoData system = parseSystem(node);
        if (system != null) {
          systems[count++] = system;
        }
      }
    }
    systemState = LocoList.ofRange(systems, 0, count);
  }
  
  private LocoData parseSystem(XmlNode node) {
    // Missing attributes get defaults: Id and Type 0, Name ???, Port ?, Active false. Version text
    // comes from the Text attribute of a Version child.
    int id = node.getIntAttribute("Id", 0);
    int type = node.getIntAttribute("Type", 0);
    String name = node.getAttributeOr("Name", "???");
    String port = node.getAttributeOr("Port", "?");
    boolean active = node.getBooleanAttribute("Active", false);
    String versionText = "";
    EnumSet set = EnumSet.noneOf(ModuleCategory.class);
    ImmutableList buses = ImmutableList.empty();
    XmlNode versionNode = node.getChild("Version");
    if (versionNode != null) {
      versionText = versionNode.getAttributeOr("Text", versionText);
    }
    XmlNode groups = node.getChild("FunctionGroups");
    if (groups != null) {
      for (XmlNode group : (Iterable<XmlNode>) groups.getChildren()) {
        if ("FunctionGroup".equals(group.getName())) {
          String groupName = group.getAttribute("Name");
          if (groupName != null) {
            try {
              // Each FunctionGroup name is upper-cased and must match a ModuleCategory constant
              // exactly. Enum.valueOf throws IllegalArgumentException otherwise, and that group is
              // logged at config level and skipped rather than aborting the parse.
              ModuleCategory category = Enum.valueOf(ModuleCategory.class, groupName.toUpperCase());
              set.add(category);
              // Only the FEEDBACK group supplies bus ranges; if several FEEDBACK groups appear,
              // the last one's buses win.
              if (category == ModuleCategory.FEEDBACK) {
                buses = parseFeedbackBuses(group.getChildren());
              }
            } catch (IllegalArgumentException e) {
              logger.config("Unknown functionGroup " + groupName);
            }
          }
        }
      }
    }
    return new LocoData(id, type, name, port, active, versionText, set, buses);
  }
  
  private ImmutableList parseFeedbackBuses(ImmutableList nodes) {
    // Keeps FeedbackBus children that have a Bus attribute, packed as in updateSystemList.
    // MinAddress and MaxAddress default to 0, giving a one-address range that
    // AddressRange.toString prints as just the bus name.
    AddressRange[] ranges = new AddressRange[nodes.size()];
    int count = 0;
    for (XmlNode node : (Iterable<XmlNode>) nodes) {
      if ("FeedbackBus".equals(node.getName())) {
        String bus = node.getAttribute("Bus");
        if (bus != null) {
          int minAddress = node.getIntAttribute("MinAddress", 0);
          int maxAddress = node.getIntAttribute("MaxAddress", 0);
          ranges[count++] = new AddressRange(bus, minAddress, maxAddress);
        }
      }
    }
    return ImmutableList.ofArrayRange(ranges, 0, count);
  }
  
  /**
   * Publishes the system snapshot in two forms: one DeviceRecord per system, keyed by its address
   * with a six-entry property map, and a text that starts with the version when known and adds a
   * line per system of address, name and getDirection value.
   */
  private void notifySystems() {
    LocoList systems = getSystemState();
    int size = systems.size();
    List list = ListFactory.create(size);
    // This is only the initial capacity; the builder grows if the text runs longer.
    StringBuilder builder = new StringBuilder(10 + size * 80);
    String text = version;
    if (text != null) {
      builder.append(text);
    }
    for (LocoData system : (Iterable<LocoData>) systems) {
      int address = system.getAddress();
      Map map = MapFactory.create(6);
      map.put("active", system.isReversible());
      map.put("module", address);
      map.put("name", system.getName());
      map.put("type", system.getSpeedSteps());
      map.put("driver", system.getProtocol());
      map.put("version", system.getDirection());
      list.add(DeviceRecord.create(address, map, null));
      builder.append('\n');
      builder.append(address);
      builder.append(". ");
      builder.append(system.getName());
      builder.append(" : ");
      builder.append(system.getDirection());
    }
    publishDeviceList(DeviceCategory.of(builder.toString(), list));
  }

  // ---------------------------------------------------------------------------
  // Interface Controller
  // ---------------------------------------------------------------------------

  @Override
  protected ResultCode sendCommand(Marker item, boolean on) throws IOException {
    // The cast holds for markers made by buildAccessoryCommand, which returns an ItemConfig; any
    // other Marker type would throw ClassCastException.
    return sendTurnout((ItemConfig)item, on);
  }

  @Override
  protected Marker buildAccessoryCommand(Address address, int index, Signal signal) {
    return buildTurnoutRequest(address, index, signal);
  }

}

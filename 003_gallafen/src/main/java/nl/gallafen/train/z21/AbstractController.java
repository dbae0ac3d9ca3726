package nl.gallafen.train.z21;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.accessory.AccessoryHolder;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.ModelAdapter;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.ChangeKind;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.SlotMap;
import nl.gallafen.train.model.TurnoutFeedback;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Base for a controller that talks to its device with X-Bus messages. It receives the changes of
 * the model as an adapter and passes those it handles on to its hooks, which do nothing until a
 * subclass overrides them.
 */
public abstract class AbstractController extends ModelAdapter
{
  private static final Logger logger = Logger.getLogger(AbstractController.class.getName());

  /**
   * The command codes of the function groups of eight, from F13 on: F13-F20, F21-F28, ... F61-F68.
   */
  protected static final int[] functionGroupCodes = new int[] { 35, 40, 41, 42, 43, 80, 81 };

  private final AbstractSettings settings;

  private volatile Version version;

  private volatile boolean loaded;

  /** Per vehicle address and CV: the last value the device reported, -1 after a failure */
  private final Map locoCvs = MapFactory.newHashMap();

  /** Per accessory address and CV: the last value the device reported, -1 after a failure */
  private final Map accessoryCvs = MapFactory.newHashMap();

  /** The decoders the model has added, in the order they came */
  private final List decoders = new CopyOnWriteArrayList();

  /** The boosters the model has reported a state for */
  private final CopyOnWriteArrayList<Booster> boosters = new CopyOnWriteArrayList<>();

  /** Per feedback input: the vehicles last reported in its section; none while it is free */
  private final Map sections = MapFactory.newHashMap();

  /** Speed steps reported for the vehicles, by decoder */
  private final Map locoSpeeds = MapFactory.newHashMap();

  /** Directions reported for the vehicles, by decoder */
  private final Map locoDirections = MapFactory.newHashMap();

  /** Function states reported for the vehicles, by decoder */
  private final Map locoFunctions = MapFactory.newHashMap();

  /** Function states reported for the extra addresses of the vehicles, by decoder and slot */
  private final Map slotFunctions = MapFactory.newHashMap();

  /** States reported for the accessories, by accessory number */
  private final Map accessoryStates = MapFactory.newHashMap();

  /** Aspects reported for the accessories switched by extended commands, by accessory number */
  private final Map accessoryAspects = MapFactory.newHashMap();

  /** Per vehicle address: the protocol type last set on the device */
  private final Map protocols = new ConcurrentHashMap();

  /** The measurement values of the devices, as last published */
  private volatile ImmutableList devices = ImmutableList.empty();

  protected AbstractController(AbstractSettings settings)
  {
    this.settings = settings;
  }

  public final AbstractSettings getSettings()
  {
    return settings;
  }

  /**
   * @return the number the accessory addresses are shifted by: 4 when the settings ask for an
   *         offset, else 0
   */
  protected final int getAccessoryOffset()
  {
    return settings.isAccessoryOffset() ? 4 : 0;
  }

  /**
   * @return whether the owning controller handles the given type of layout object
   */
  protected final boolean controls(ControlType type)
  {
    return settings.getContext().acceptsMessage(type);
  }

  /**
   * @return whether the interface reports feedbacks
   */
  protected final boolean useLocoNet()
  {
    return controls(ControlType.FEEDBACKS);
  }

  /**
   * @return whether the interface drives vehicles
   */
  protected final boolean monitorLocoNet()
  {
    return controls(ControlType.VEHICLES);
  }

  /**
   * @return whether the interface reports the state of boosters
   */
  protected final boolean useBoosters()
  {
    return controls(ControlType.BOOSTERS);
  }

  /**
   * Passes the state of one feedback input on to the controller.
   * @param address the address of the input, counted from 0
   */
  protected final void onSensor(int address, boolean on)
  {
    settings.getContext().setAddressEnabled(Address2.of(address), on);
  }

  /**
   * Passes feedback bits on to the controller.
   * @param address the address of the first bit
   * @param count the number of bits
   * @param bits the bits, the first address in bit 0
   */
  protected final void onFeedbackBits(int address, int count, int bits)
  {
    for (int i = 0; i < count; i++) {
      onSensor(address + i, ((bits >>> i) & 1) != 0);
    }
  }

  /** Reports a section that holds no locomotive as free */
  protected final void onSectionFree(int address)
  {
    synchronized (this) {
      sections.remove(address);
    }
    onSensor(address, false);
  }

  /**
   * Records the vehicles a feedback input reports in its section.
   * @param kind what reported them
   */
  protected final synchronized void onRailComFeedback(int address, ChangeKind kind, TurnoutFeedback vehicles)
  {
    sections.put(address, vehicles);
    if (logger.isLoggable(Level.FINE))
      logger.fine(kind + " feedback " + (address + 1) + ": " + vehicles);
  }

  /** Records a vehicle a feedback input detected, whose orientation is unknown */
  protected final void onLocoDetected(int address, int loco)
  {
    onLocoOrientation(address, loco, Polarity.UNKNOWN);
  }

  /** Records a vehicle a feedback input detected, with its orientation */
  protected final synchronized void onLocoOrientation(int address, int loco, Polarity orientation)
  {
    sections.put(address, TurnoutFeedback.of(loco, orientation));
  }

  /** @return the vehicles last reported in the section of a feedback input, null when none */
  public final synchronized TurnoutFeedback getSection(int address)
  {
    return (TurnoutFeedback) sections.get(address);
  }

  /** The key of a CV of an address in the CV tables */
  private static Long cvKey(int address, int cv)
  {
    return Long.valueOf(((long) address << 32) | (cv & 0xFFFFFFFFL));
  }

  /**
   * Records the value of a CV of a vehicle, as the device reported it; -1 marks a failure.
   */
  protected final synchronized void reportLocoCv(int address, int cv, int value)
  {
    locoCvs.put(cvKey(address, cv), value);
  }

  /**
   * Records the value of a CV of an accessory, as the device reported it; -1 marks a failure.
   */
  protected final synchronized void reportAccessoryCv(int address, int cv, int value)
  {
    accessoryCvs.put(cvKey(address, cv), value);
  }

  /**
   * Records the speed step and direction the device reported for a vehicle.
   */
  protected final synchronized void updateSpeed(Decoder decoder, int speed, Direction direction)
  {
    locoSpeeds.put(decoder, speed);
    locoDirections.put(decoder, direction);
  }

  /**
   * Records the function states the device reported for a vehicle, function 0 in bit 0.
   */
  protected final synchronized void updateFunctions(Decoder decoder, long functions)
  {
    locoFunctions.put(decoder, functions);
  }

  /**
   * Records the function states the device reported for an extra address of a vehicle.
   * @param slot the index of the extra address in the slot map, counted from 0
   */
  protected final synchronized void updateSlotFunctions(Decoder decoder, int slot, long functions)
  {
    Map slots = (Map) slotFunctions.computeIfAbsent(decoder, key -> MapFactory.newHashMap());
    slots.put(slot, functions);
  }

  /**
   * Records the state the device reported for an accessory.
   * @param address the accessory number, counted from 1
   * @param extended whether the state came from an extended accessory message
   */
  protected final synchronized void onAccessoryState(int address, int state, boolean extended)
  {
    accessoryStates.put(address, state);
    if (logger.isLoggable(Level.FINE))
      logger.fine((extended ? "Extended accessory " : "Accessory ") + address + ": " + state);
  }

  /** @return the state last reported for the accessory, null when none is known */
  public final synchronized Integer getAccessoryState(int address)
  {
    return (Integer) accessoryStates.get(address);
  }

  /**
   * Records the aspect the device reported for an accessory switched by extended commands.
   */
  protected final synchronized void onExtendedAccessoryState(int address, Block aspect)
  {
    accessoryAspects.put(address, aspect);
  }

  /** Keeps the measurement values of the devices, each bound to its device address */
  protected final void publishDevices(ImmutableList bindings)
  {
    devices = bindings;
  }

  /** @return the measurement values of the devices, as last published */
  public final ImmutableList getDevices()
  {
    return devices;
  }

  /**
   * Runs the action for each decoder the model has added that answers to the address: through
   * its slot map, or by its own address when it has none.
   */
  protected final void forEachDecoder(int address, Consumer<Decoder> action)
  {
    for (Object item : decoders) {
      Decoder decoder = (Decoder) item;
      SlotMap slots = decoder.getSlotMap();
      if ((slots != null) ? slots.indexOf(address) >= 0 : decoder.getAddress() == address)
        action.accept(decoder);
    }
  }

  /**
   * Records the power state the device reported for the boosters at the address.
   * @return the boosters at the address
   */
  protected final ImmutableList<Booster> boostersFor(DeviceAddress address, PowerState state)
  {
    List<Booster> found = new ArrayList<>();
    for (Booster booster : boosters) {
      if (booster.getAddress().sameAs(address)) {
        booster.setPowerState(state);
        found.add(booster);
      }
    }
    return ImmutableList.copyOfList(found);
  }

  /** Makes the given boosters the nodes of the controller */
  protected final void publishBoosters(NodeSet boosters)
  {
    settings.getContext().setNodes(boosters);
  }

  /**
   * @return the sender of the messages to the device
   */
  protected abstract XpressNetController getSender();

  // ---------- version ----------

  /**
   * @return the firmware version of the device; null until it has been read
   */
  public final Version getVersion()
  {
    return version;
  }

  protected final void setVersion(Version version)
  {
    this.version = version;
  }

  /**
   * False until the version has been read.
   */
  protected final boolean isFirmwareAtLeast(int major, int minor)
  {
    Version current = version;
    return (current != null) && current.isAtLeast(major, minor);
  }

  // ---------- helpers ----------

  /**
   * Waits the given time before the next message is sent.
   */
  protected final void pause(int millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Passes a communication error on to the owning controller.
   */
  protected final void onConnectionError(IOException error)
  {
    settings.getErrorListener().onIoError(error);
  }

  /**
   * Asks the device for its X-Bus version once the connection is open; the reply goes to
   * {@link #handleMessage(Message)}.
   */
  protected void onConnected()
  {
    Message reply = getSender().sendRequestAndReceive(Opcode.OPERATIONS, 0x21);
    if (reply != null)
      handleMessage(reply);
  }

  /**
   * Reports that the device gave no answer, as a dropped connection.
   */
  protected final void onNoResponse()
  {
    onConnectionError(new EOFException("Communication with '" + settings.getContext().getDescription() + "' dropped."));
  }

  /**
   * Passes a message from the device on to {@link #dispatchUnknown(Message)}; subclasses that
   * understand messages handle them before.
   */
  protected void handleMessage(Message message)
  {
    dispatchUnknown(message);
  }

  /**
   * Called for a message that no handler understood.
   */
  protected void dispatchUnknown(Message message)
  {
    if (logger.isLoggable(Level.FINE))
      logger.fine("Unhandled message " + message);
  }

  // ---------- lifecycle hooks ----------

  /**
   * @return whether the channels are polled by a timer
   */
  protected boolean usesChannelTimer()
  {
    return true;
  }

  /**
   * @return whether the device uses the compact message format
   */
  protected boolean isCompact()
  {
    return true;
  }

  /** Called when the device is ready for messages */
  public void onReady()
  {
  }

  protected void onResume()
  {
  }

  protected void onPause()
  {
  }

  // ---------- model hooks ----------

  public void onPowerChange(Booster booster, PowerState state)
  {
  }

  /** Called when a decoder has been added, to send its state */
  public void refreshLocomotive(Decoder decoder)
  {
  }

  /** Called when an accessory has been added, to send its state */
  public void onAccessoryUpdate(Accessory accessory)
  {
  }

  public void onLocoUpdate(Decoder decoder, Address2 address, Object value)
  {
  }

  /** Called with a code the device reported for a decoder */
  protected void process(Decoder decoder, int code)
  {
  }

  /**
   * Sends a speed to a locomotive.
   * @param direction 1 for forward, 0 for backward
   * @param functions the function states, bit i being function i
   * @return whether it was sent
   */
  protected boolean setLocoSpeed(LocoAddress locoAddress, int speed, int direction, int functions)
  {
    return false;
  }

  /**
   * Sends the functions of a decoder.
   * @return whether they were sent
   */
  protected boolean setLocoFunctions(Frame2 frame, int startIndex, int count)
  {
    return false;
  }

  /**
   * Switches an accessory.
   * @return whether it was sent
   */
  protected boolean setSwitchRequest(AccessoryHolder holder, boolean on)
  {
    return false;
  }

  /**
   * Sends a value to an extended accessory decoder.
   * @return whether it was sent
   */
  protected boolean setAccessoryExt(int address, int value)
  {
    return false;
  }

  /**
   * @return the node that describes the device with the given name; null when it has none
   */
  protected Node createMessage(String name)
  {
    return null;
  }

  /**
   * Handles a code the device reported for a decoder the way the base does: the speed of the
   * decoder is sent through {@link #setLocoProtocol(Decoder, int)}.
   */
  protected final void handle(Decoder decoder, int code)
  {
    setLocoProtocol(decoder, code);
  }

  /** Called before the functions of a decoder are sent */
  protected void setLocoFunction(Decoder decoder, int address)
  {
  }

  /**
   * Sets the protocol of the decoder on the device through {@link #setLocoProtocol(Decoder, int)},
   * unless the same protocol was already set for the address.
   */
  protected final void ensureLocoProtocol(Decoder decoder, int address)
  {
    Object type = decoder.getProtocol().getType();
    if (!type.equals(protocols.put(address, type)))
      setLocoProtocol(decoder, address);
  }

  /** Called before the speed of a decoder is sent */
  protected void setLocoProtocol(Decoder decoder, int address)
  {
  }

  /** Called before an accessory decoder is switched */
  protected void setTurnoutProtocol(DecoderProtocol protocol, int address)
  {
  }

  /**
   * Switches an accessory as the command says.
   */
  protected CommandResult setSwitch(SwitchCommand command, boolean on)
  {
    return CommandResult.FAILED;
  }

  /**
   * Sends a switch command the way the device takes it.
   */
  protected CommandResult setAccessoryCommand(AccessoryCommand command, boolean on)
  {
    return CommandResult.FAILED;
  }

  /**
   * Sends the value of an accessory that takes values rather than on and off.
   * @return whether it was sent
   */
  protected boolean checkAccessoryReady(Accessory accessory, int address, int value)
  {
    return false;
  }

  /**
   * @return the message that writes a CV in service mode; null when the device has none
   */
  protected Message cvWriteMessage(int cv)
  {
    return null;
  }

  /**
   * @return the message that writes a value to a CV in service mode; null when the device has none
   */
  protected Message cvWriteXMessage(int cv, int value)
  {
    return null;
  }

  /**
   * @return the low bits of the address with the state in bit 3
   */
  protected int encodeAddressFlags(int address, boolean state)
  {
    return (address & 0x7) | (state ? 8 : 0);
  }

  protected void writeLocoCv(int address, int cv, DataValue data)
  {
  }

  protected void readLocoCv(int address, int cv, DataValue data)
  {
  }

  protected void writeAccessoryCv(int address, int cv, DataValue data)
  {
  }

  protected void readAccessoryCv(int address, int cv, DataValue data)
  {
  }

  /**
   * @return the X-Bus message that reads or writes a CV on the main: the flags, the two address
   *         bytes, the action with the two high bits of the CV index, the low byte of the CV index
   *         and the value
   */
  protected final Message createPomMessage(int flags, int address, int cvIndex, DataValue data)
  {
    final int cvHigh = (cvIndex >> 8) & 0x03;
    final int action;
    final int value;
    if (data.isRead()) {
      action = 0xE4;
      value = 0;
    } else if (data.isBit()) {
      action = 0xE8;
      // Bit 3 holds the bit value and the low three bits the bit number
      value = (data.getBitValue() ? 0xF8 : 0xF0) | (data.getBitIndex() & 0x07);
    } else {
      action = 0xEC;
      value = data.getValue();
    }
    return Message.createXBus(Opcode.POM, flags, (address >>> 8) & 0xFF, address & 0xFF, action | cvHigh, cvIndex & 0xFF, value);
  }

  /**
   * @return the message that reads or writes a CV on the programming track; null for a bit write,
   *         which the service mode does not take
   */
  protected final Message createProgrammingMessage(int cv, DataValue data)
  {
    if (data.isRead())
      return cvWriteMessage(cv);
    if (data.isByte())
      return cvWriteXMessage(cv, data.getValue());
    logger.warning("CV bit write not supported in service mode");
    return null;
  }

  /**
   * Handles the reply to a vehicle CV request: no reply or a status reply reports a failure, a
   * service reply goes to {@link #onLocoCvResponse(Message, int)}.
   */
  protected final void processLocoCvResponse(Message message, int address, int cv)
  {
    final Opcode type = message != null ? message.getType() : Opcode.UNKNOWN;
    switch (type) {
    case STATUS:
    case UNKNOWN:
      reportLocoCv(address, cv, -1);
      break;
    case SERVICE:
    case SERVICEX:
      onLocoCvResponse(message, address);
      break;
    default:
      if (logger.isLoggable(Level.WARNING))
        logger.warning("Unknown message for vehicle CV " + cv);
      break;
    }
  }

  /**
   * Handles the reply to an accessory CV request, as {@link #processLocoCvResponse(Message, int, int)}.
   */
  protected final void processAccessoryCvResponse(Message message, int address, int cv)
  {
    final Opcode type = message != null ? message.getType() : Opcode.UNKNOWN;
    switch (type) {
    case STATUS:
    case UNKNOWN:
      reportAccessoryCv(address, cv, -1);
      break;
    case SERVICE:
    case SERVICEX:
      onAccessoryCvResponse(message, address);
      break;
    default:
      if (logger.isLoggable(Level.WARNING))
        logger.warning("Unknown message for accessory CV " + cv);
      break;
    }
  }

  protected void onLocoCvResponse(Message message, int address)
  {
  }

  protected void onAccessoryCvResponse(Message message, int address)
  {
  }

  // ---------- ModelListener ----------

  @Override
  public void initialize()
  {
    onReady();
    loaded = true;
  }

  @Override
  public boolean isLoaded()
  {
    return loaded;
  }

  @Override
  public void onBoosterState(Booster booster, PowerState powerState)
  {
    boosters.addIfAbsent(booster);
    onPowerChange(booster, powerState);
  }

  @Override
  public void onDecoderAdded(Decoder decoder)
  {
    decoders.add(decoder);
    refreshLocomotive(decoder);
  }

  @Override
  public void onDecoderRemoved(Decoder decoder)
  {
    decoders.remove(decoder);
  }

  @Override
  public void onAccessoryAdded(Accessory accessory)
  {
    onAccessoryUpdate(accessory);
  }

  @Override
  public void onEntityChanged(Decoder decoder, Address2 address, Object entity)
  {
    onLocoUpdate(decoder, address, entity);
  }

  @Override
  public void onDecoderValue(Decoder decoder, int value)
  {
    LocoAddress address = LocoAddress.of(decoder);
    setLocoSpeed(address, value, address.isForward() ? 1 : 0, address.getFunctions());
  }

  @Override
  public void onDecoderFunction(Decoder decoder, int functionCode, Direction dir)
  {
    setLocoFunctions(Frame2.fromDecoder(decoder), functionCode, 1);
  }
}

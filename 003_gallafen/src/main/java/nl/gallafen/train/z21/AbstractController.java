package nl.gallafen.train.z21;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.accessory.AccessoryHolder;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.ModelAdapter;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PowerState;

/**
 * Base for a controller that talks to its device with X-Bus messages. It receives the changes of
 * the model as an adapter and passes those it handles on to its hooks, which do nothing until a
 * subclass overrides them.
 */
public abstract class AbstractController extends ModelAdapter
{
  private static final Logger logger = Logger.getLogger(AbstractController.class.getName());

  private final AbstractSettings settings;

  private volatile Version version;

  private volatile boolean loaded;

  protected AbstractController(AbstractSettings settings)
  {
    this.settings = settings;
  }

  public final AbstractSettings getSettings()
  {
    return settings;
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
    onPowerChange(booster, powerState);
  }

  @Override
  public void onDecoderAdded(Decoder decoder)
  {
    refreshLocomotive(decoder);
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

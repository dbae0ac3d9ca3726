package nl.gallafen.train.control;

import java.io.IOException;
import java.util.EnumSet;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Progress;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.devices.PropertySchema;
import nl.gallafen.train.events.StateChangeListener;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.util.ImmutableList;

/**
 * Connects to a specialized type of hardware, be it Marklin, LocoNet, etc.
 */
public interface Connection2
{
  /** Default interface timeout value */
  int DEFAULT_TIMEOUT = 200;
  /** Default buffer size */
  int DEFAULT_BUFFER_SIZE = 128;
  /** Flag whether the interface should be enabled by default */
  boolean ENABLED_BY_DEFAULT = true;

  /** Returns a name to use when presenting this connection */
  String getDescription();
  /**
   * The description set here is what Slot uses when logging an interface change and when ordering
   * slots.
   */
  void setDescription(String description);

  /**
   * Status codes map through InterfaceStatus.fromValue, which turns any unrecognised number into
   * UNKNOWN.
   */
  InterfaceStatus getStatus();
  void setStatus(InterfaceStatus status);

  /**
   * Whether the connection is taken by programming, so that it drives no trains meanwhile.
   */
  default boolean isReserved() {
    return getStatus() == InterfaceStatus.PROGRAM;
  }
  boolean isOnline();
  void setOnline(boolean online);
  Progress getProgress();
  void setProgress(Progress progress);
  PropertySchema getPropertySchema();
  DeviceCategory getDevices();
  DeviceInfo getMeasurements();
  /**
   * Each InterfaceChange key names, through getValueClass, the type of value that goes with it;
   * CONTROL_TYPES pairs with an EnumSet of ControlType.
   */
  Object getProperty(InterfaceChange change);
  boolean trySetProperty(InterfaceChange attribute, Object data);

  /**
   * Opening and closing the hardware link may both fail with IOException; callers must handle it.
   */
  void reconnect() throws IOException;
  void disconnect() throws IOException;

  void powerOn();
  void powerOff();
  void reset();
  void flush() throws IOException;

  /** Returns the {@link InterfaceType} of this controller */
  InterfaceType getInterfaceType();

  /** Returns <code>true</code> if the controller is connected */
  boolean isConnected();

  /** Returns the speed of the specified loco */
  int getLocoSpeed(Locomotive2 locomotive);

  /** Returns the current function state for the specified decoder spec */
  int getFunctionState(DecoderSpec spec);

  /** The speed steps this connection drives the decoder with. */
  int speedSteps(DecoderSpec decoderType);

  /** The functions this connection drives for the decoder type. */
  int functionCount(DecoderSpec decoderType);

  /** The functions this connection offers for the locomotive. */
  int totalFunctions(Locomotive2 loc);

  /** Returns the label for this connection */
  String getName();
  void setName(String label);

  DecoderProtocol getAccessoryProtocol();
  void setAccessoryProtocol(DecoderProtocol protocol);

  int getPort();
  void setPort(int port);

  ImmutableSet getFormat();
  boolean isEnabled();
  void setEnabled(boolean enabled);
  void setProperty(InterfaceChange category, Object value);
  int getSwitchTime();
  void setSwitchTime(int switchTime);
  int getFeedbackOnDelay();
  void setFeedbackOnDelay(int delay);
  int getFeedbackOffDelay();
  void setFeedbackOffDelay(int delay);
  int getSlot();
  void setSlot(int slotIndex);

  int getAddress();
  void setAddress(int address);
  void clear();
  void refresh();
  boolean isSupported(ControlType type);

  /** Returns the control types supported by the interface */
  EnumSet getControlTypes();
  /**
   * The raw EnumSet holds ControlType values, the same element type InterfaceChange.CONTROL_TYPES
   * declares.
   */
  void setControlTypes(EnumSet enumSet);
  boolean hasControlType(ControlType type);


  /**
   * Locomotive commands take the Locomotive2 model, while the feedback commands further down take
   * Locomotive.
   */
  void setDirection(Locomotive2 locomotive);
  void activateAccessory(Signal functionSignal);
  void setFunctions(Locomotive2 locomotive, BitVector newSpeedStep);
  void setSpeed(Locomotive2 locomotive, int newSpeed);
  void setMode(Locomotive2 locomotive, TrainDirection direction);
  void setFunction(Locomotive2 locomotive, int function, boolean on);
  /**
   * Speed and direction go in one call; forceLight is passed along with them.
   */
  void setFunctionState(Locomotive2 locomotive, int speed, TrainDirection direction, boolean forceLight);

  void reserveAccessory(Signal signal, ReservationState2 setting);
  void setAccessory(Signal signal, State setting);
  void setAccessoryWithDelay(Signal signal, State setting, int timing);
  void releaseAccessory(Signal signal, State setting);

  void checkFeedback(int activationState);
  /**
   * Address and position are raw integers, not model objects.
   */
  void onFeedbackChange(int address, int position);

  void setCarSpeed(LayoutCar feedback, int state);
  void setCarFunction(LayoutCar feedback, int value, boolean occupied);
  void setCarFunctions(LayoutCar feedback, BitVector timing);
  

  void addListener(StateChangeListener listener);
  void removeListener(StateChangeListener listener);

  /**
   * All three queue accessors return the same Scale type.
   */
  Scale getScale();

  Scale getMeasureScale();

  Scale getDisplayScale();

  /** Returns the accessory output types this connection offers, the default type first */
  default ImmutableList getPorts() {
    return ImmutableList.of(AccessoryType.DEFAULT);
  }

  /**
   * The decoder the interface itself addresses its outputs with.
   */
  DecoderSpec getDecoder();

  void setDecoder(DecoderSpec decoder);
}

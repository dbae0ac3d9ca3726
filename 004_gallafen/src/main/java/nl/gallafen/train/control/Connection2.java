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
  boolean isOnline();
  void setOnline(boolean online);
  Progress getProgress();
  void setProgress(Progress progress);
  PropertySchema getDeviceInfo();
  DeviceCategory getDeviceState();
  DeviceInfo getMeasurements();
  /**
   * Each InterfaceChange key names, through getValueClass, the type of value that goes with it;
   * CONTROL_TYPES pairs with an EnumSet of ControlType.
   */
  Object getAttribute(InterfaceChange change);
  boolean setAttribute(InterfaceChange attribute, Object data);

  /**
   * Opening and closing the hardware link may both fail with IOException; callers must handle it.
   */
  void connect() throws IOException;
  void disconnect() throws IOException;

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

  /** Returns the label for this connection */
  String getLabel();
  void setLabel(String label);

  DecoderProtocol getProtocol();
  void setProtocol(DecoderProtocol protocol);

  int getPort();
  void setPort(int port);

  ImmutableSet getOptions();
  boolean isEnabled();
  void setEnabled(boolean enabled);
  void setProperty(InterfaceChange category, Object value);
  void setAccessoryProtocol(DecoderProtocol protocol);
  void setSwitchTime(int switchTime);
  void setFeedbackOnDelay(int delay);
  void setFeedbackOffDelay(int delay);
  int getSlot();
  void setSlot(int slotIndex);

  int getAddress();
  void setAddress(int address);
  void clear();
  void refresh();
  boolean supportsControlType(ControlType type);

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
  void releaseLocomotive(Locomotive2 locomotive);
  void setFunctionState(Signal functionSignal);
  void setLocoSpeedStep(Locomotive2 locomotive, BitVector newSpeedStep);
  void setLocoSpeed(Locomotive2 locomotive, int newSpeed);
  void setLocoDirection(Locomotive2 locomotive, TrainDirection direction);
  void setLocoFunction(Locomotive2 locomotive, int function, boolean on);
  /**
   * Speed and direction go in one call; forceLight is passed along with them.
   */
  void driveLocomotive(Locomotive2 locomotive, int speed, TrainDirection direction, boolean forceLight);

  void setAccessoryState(Signal signal, ReservationState2 setting);
  void setAccessoryMode(Signal signal, State setting);
  void setAccessoryTiming(Signal signal, State setting, int timing);
  void sendAccessoryCommand(Signal signal, State setting);

  void setBoosterState(int activationState);
  /**
   * Address and position are raw integers, not model objects.
   */
  void setSwitchState(int address, int position);

  void setFeedbackState(LayoutCar feedback, int state);
  void setFeedbackValue(LayoutCar feedback, int value, boolean occupied);
  void setFeedbackTiming(LayoutCar feedback, BitVector timing);
  

  void addListener(StateChangeListener listener);
  void removeListener(StateChangeListener listener);

  /**
   * All three queue accessors return the same Scale type.
   */
  Scale getInboundQueue();

  Scale getOutboundQueue();

  Scale getEventQueue();

}

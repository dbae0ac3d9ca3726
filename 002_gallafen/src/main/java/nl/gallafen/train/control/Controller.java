package nl.gallafen.train.control;

import java.io.IOException;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.accessory.ControlAction;
import java.util.Set;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.MeasurementChannels;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.control4.FeedbackRegistry;
import nl.gallafen.train.control4.TrackEventListener;
import nl.gallafen.train.control4.VehicleList;
import nl.gallafen.train.device.DeviceSettings;
import nl.gallafen.train.device.FeedbackNames;
import nl.gallafen.train.device.node.NodeOrder;
import nl.gallafen.train.events.WagonListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.packet.PacketStatistics;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LinkStatus;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.Sequence;
import nl.gallafen.util.Progress;

/**
 * Central controller contract. It combines lifecycle, settings, layout access and configuration,
 * and adds train, route, timing and connection handling.
 */
public interface Controller extends Lifecycle, SettingsProvider, LayoutAccess, HasStore, HasItem, Location, CheckHolder, Configurable, ElementProperties {
  /**
   * Upper limit for speed values handled through a controller.
   */
  static final int MAX_SPEED = 250;
  /**
   * Upper limit on the number of locomotive functions a controller addresses.
   */
  static final int MAX_FUNCTIONS = 128;
  /**
   * Upper limit on the number of log lines kept for a controller.
   */
  static final int MAX_LOG_LINES = 2000;

  /**
   * Shared flag set built from InterfaceStartup. It is created once when the interface is
   * initialised.
   */

  /**
   * Options of a new interface: no flag set. The layout file's options element sets them.
   */
  static final FlagSet defaultOptions = FlagSet.noneOf(InterfaceStartup.class);

  void setListener(TrackEventListener listener);

  @Override
  ResourceSet getResources();

  ControllerContext getSettings2();

  /**
   * The environment of this controller: the same as {@link #getSettings2()}.
   */
  default ControllerContext getDescriptor() {
    return getSettings2();
  }

  /**
   * Delegates to the current ControlAction config. getConfig() must not return null when this is
   * called.
   */
  default boolean isActive() {
    return getConfig().isActive();
  }

  /**
   * Delegates to the current ControlAction config, with the same non-null requirement as isActive():
   * ready is the STOP state (connected, track power off).
   */
  default boolean isReady() {
    return getConfig().isStop();
  }

  /**
   * Delegates to the current ControlAction config, with the same non-null requirement as isActive():
   * blocked is the OFFLINE state.
   */
  default boolean isBlocked() {
    return getConfig().isOffline();
  }

  /**
   * Delegates to the current ControlAction config: online is any state other than OFFLINE. With no
   * config yet the controller is not online.
   */
  default boolean isOnline() {
    ControlAction config = getConfig();
    return config != null && !config.isOffline();
  }

  void dispose();

  /**
   * Switches the controller on or off, as its life cycle does.
   */
  @Override
  void setActive(boolean active);

  ControlAction getConfig();
  void setConfig(ControlAction config);
  /**
   * Stores the given config; returns true when the stored config really changed.
   */
  boolean updateState(ControlAction config);

  Progress getMode();
  boolean setMode(Progress newMode);
  String getLabel();
  boolean setLabel(String name);
  ImmutableList getUnit();
  boolean setUnit(ImmutableList options);
  LinkStatus getLinkStatus();
  boolean setLinkStatus(LinkStatus status);
  ImageResource getImage();
  void setImage(ImageResource image);
  ElementList getNodes();
  void setNodes(ElementList nodes);
  DeviceList getMeasurementDevices();

  /**
   * The measurement channels this device offers; a device without them offers none, and a device
   * with them overrides this.
   */
  default MeasurementChannels getMeasurementChannels() {
    return MeasurementChannels.EMPTY;
  }
  NodeGroup getDeviceData();
  FeedbackGrid getFeedbacks();
  FeedbackGrid getFeedbacksFor(Identifier identifier);

  /**
   * Sets the state of a feedback of one of this controller's grids by hand, as if the
   * controller had reported it now.
   */
  default void setStateAt(FeedbackGrid grid, int index, TimedState state) {
    grid.setState(index, TimedState.ofNow(state.getValue()));
  }
  FeedbackRegistry getNodeStates();

  /**
   * The settings of this device; by default its nodes are shown by address.
   */
  default DeviceSettings getSettings() {
    return () -> NodeOrder.ADDRESS;
  }

  /**
   * The node changes this device received and that no listener has taken yet; none are kept by
   * default.
   */
  default Sequence getNodeChanges() {
    return Sequence.of();
  }

  /**
   * The names under which the feedback modules of this controller are shown: the controller's own
   * modules come first without a name, and the modules of its two feedback buses follow under the
   * bus numbers.
   */
  default FeedbackNames getFeedbackNames() {
    return new FeedbackNames("", "1", "2");
  }

  /**
   * The vehicles this controller knows, by address.
   */
  default VehicleList getAddressTable() {
    return getBlockValues();
  }

  Specifics getSpecifics();

  boolean isLogMessages();
  void setLogMessages(boolean logging);

  /**
   * The boolean selects whether the identifier refers to a locomotive.
   */
  void setIdentifier(Identifier identifier, boolean loco);

  void onStart2();
  void onStop();

  /**
   * Stops the station that carries out this controller's commands.
   */
  void disconnect() throws IOException;

  ControllerType getType();
  void setType(ControllerType type);

  /**
   * The type of this controller; the same as getType.
   */
  default ControllerType getControllerType() {
    return getType();
  }

  /**
   * The start-up options, a set of InterfaceStartup flags.
   */
  FlagSet getOptions();
  void setOptions(FlagSet options);
  FlagSet getControlTypes();

  void setControlTypes(Set tags);

  boolean supports(ControlType controlType);
  Accessory getAccessoryProtocol();
  void setAccessoryProtocol(Accessory protocol);

  int getSwitchTime();
  void setSwitchTime(int switchTime);

  DelayTimes getFeedbackDelay();
  void setFeedbackDelay(DelayTimes delay);

  int getTimeout();
  void setTimeout(int timeout);

  Service getConnection();
  void setConnection(Service connection);

  /**
   * The boolean tells whether the identifier has moved, as opposed to having only changed.
   */
  void updateIdentifier(Identifier identifier, boolean moved);

  void setHandler(Listener handler);

  void detach();

  /**
   * Called once the controller has been added to its collection and announced, so it can start
   * its own work. Does nothing by default.
   */
  default void attach() {
  }

  void attachTrain(TrainHolder train);
  void detachTrain(TrainHolder train);
  /**
   * Attaches the train at a given location, unlike attachTrain(), which takes no location.
   */
  void attachTrainTo(TrainHolder train, Identifier location);

  void updateItem(RouteHolder route, AddressList entry);
  /**
   * Moves an item whose address changed; the address given is the one it was stored under.
   */
  default void setAddress(RouteHolder route, nl.gallafen.train.model.Address previous) {
    updateItem(route, previous != null ? AddressList.of(previous.getNumber()) : AddressList.EMPTY);
  }
  /**
   * Switches the node at the address on or off. A controller without switchable nodes has
   * nothing to switch; the drivers of interfaces with nodes override this.
   */
  default void switchNode(nl.gallafen.train.model.Address address, boolean active) {
  }

  /**
   * The channel of the network connection, or 0 when the connection has none.
   */
  default int getChannel() {
    return 0;
  }

  /**
   * Sets the channel of the network connection; a controller whose connection has no channel
   * keeps none.
   */
  default void setChannel(int channel) {
  }

  /**
   * Takes a message this controller sent or received into its message log.
   */
  void enqueue(TimedFrame message);

  /**
   * Has the command carried out by the station behind this controller.
   */
  void send(ControllerCommand command);

  /**
   * Runs the command against this controller, as {@link #send(ControllerCommand)} does.
   */
  default void execute(ControllerCommand command) {
    send(command);
  }

  /**
   * The message log of this controller: the messages it takes go to {@link #enqueue(TimedFrame)},
   * and its sink makes logged bytes into messages.
   */
  default MessageLogger getLogger() {
    return new MessageLogger(this, this::enqueue);
  }

  /**
   * Numbers the accessory commands sent through this controller, in the order they are made.
   */
  int nextSequence();

  /**
   * Adds a packet monitor. A controller without a packet log has nothing to report and keeps none.
   */
  default void addTrainListener(WagonListener listener) {
  }

  default void removeTrainListener(WagonListener listener) {
  }

  /**
   * Whether the packet monitors hear of the messages; a controller without a packet log never
   * listens.
   */
  default boolean isListening() {
    return false;
  }

  default void setListening(boolean listening) {
  }

  /**
   * The counts of the messages this controller sent and received; none without a packet log.
   */
  default PacketStatistics getStatistics() {
    return new PacketStatistics();
  }

  /**
   * Whether this controller only stands in for a command station, as the demo interface does.
   */
  default boolean isDummy() {
    return getType() == ControllerType.DEMO;
  }
}

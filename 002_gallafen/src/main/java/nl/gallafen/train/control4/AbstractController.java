/*
 * Holds the model services of one train context, which the subclass builds once through
 * createFactory, together with the layout and label settings, the pause and mute flags and the
 * current status panel. Each public setter, such as setGauge or setPaused, sends the change
 * through the client handler's dispatcher when getController() returns one. Otherwise it calls the
 * matching apply or state method, which changes the local value and broadcasts the change when the
 * info server has connections. Actions on the interface devices, such as connect and status
 * changes, run on a scheduled pool made for one batch and limited to the active, supported
 * interfaces.
 */
package nl.gallafen.train.control4;

import java.awt.Font;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Logger;

import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.train.callbacks.Callbacks;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerAction;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TrainSetting;
import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.ConfigHolder;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.LabelSettings;
import nl.gallafen.train.model.LayoutSettings;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.MessageFactory;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainSink;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.train.bytes.Payload;
import nl.gallafen.util.Status;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.priority.PoolFactory;

/**
 * Base train context that owns the model services. Setting changes are sent to the remote
 * controller when there is one, otherwise they are applied locally and broadcast to connected
 * clients.
 */
public abstract class AbstractController implements ContextProvider, TrainContext {
  // Services
  protected final TrackEventListener devices;
  /**
   * Each service field is set from a different ServiceContext getter in the constructor; the
   * public getters below do not always share the field's name, so go by which field a getter
   * returns.
   */
  protected final FeedbackListener boosters;
  protected final SignalListener3 feedbacks;
  protected final BlockListener3 accessories;
  protected final TrackListener vehicleSet;
  protected final JunctionController trainSet;
  protected final MovementListener sensors;
  protected final PointListener signals;
  protected final TrackAdapterListener switches;
  protected final TrainListener cars;
  protected final SegmentListener scales;
  protected final ExtendedTrainListener tracks;
  protected final TrainEventListener vehicles;
  protected final RouteListener2 lights;
  protected final SignalListener2 speeds;
  protected final RouteSignalHandler functions;
  protected final SpeedListener alarms;

  static Logger LOG = Logger.getLogger(AbstractController.class.getName());
  /**
   * Gap in milliseconds between interfaces when connect() schedules them, read from the
   * connect.delay system property with 500 as the default: three interfaces start after 0, 500 and
   * 1000 ms.
   */
  private static final int CONNECT_DELAY = ValueParser.parseInt(
      System.getProperty("connect.delay"), 500);

  private final SessionState config;
  private final TrainSink settings;
  private final ReservationManager interfaceBus;
  private final ProjectStore sessionBus;
  private final Switchable deviceSet;
  private final TimeSettings logSink;
  private final SpeedDeviceController interfaceSet;
  /**
   * Copies the requested slice, so the Payload does not share the caller's array; offset 2 and
   * length 3 give data[2], data[3] and data[4]. Arrays.copyOfRange throws when offset is negative
   * or past data.length, and fills with zeros past the end of data.
   */
  private final MessageFactory messageFactory =
      (data, offset, length) -> new Payload(Arrays.copyOfRange(data, offset, offset + length));

  /**
   * ControllerListeners told about add, remove, pause, mute and stop by the fire methods below.
   */
  private final ListenerList listeners = ListenerList.create();

  /**
   * Created with the context and never replaced, so getHub and getSwitchboards always reach the
   * same hub.
   */
  private final BoardHub hub = new BoardHub();




  /**
   * Holds the ControlPanel set through setCurrentStatus, or null before one is set; reportError
   * and setStatus skip the panel while it is null.
   */
  private AtomicReference currentStatus = new AtomicReference();
  private volatile TrainLicense license;

  /**
   * Volatile, so a replacement made by resetOptions is seen by threads that read it later.
   */
  private volatile LayoutSettings layoutSettings = createLayoutSettings();
  private volatile LabelSettings labels = createLabels();

  /**
   * Atomic, so setPausedState and setMutedState can tell through getAndSet whether the value
   * really changed and fire only once per change.
   */
  private AtomicBoolean paused = new AtomicBoolean();
  private AtomicBoolean muted = new AtomicBoolean();
  /**
   * Calls createFactory before any subclass constructor body has run, so the subclass's
   * createFactory must not depend on its own fields being set.
   */
  protected AbstractController(SessionState config) {
    this.config = config;
    // The program on its own runs the layout's tasks and gets 3 threads; a client gets 1.
    this.settings =
        new TrainControl2(config.isLocal() ?
            3 : 1);

    // Gets this context while the constructor is still running, before the service fields below
    // are assigned.
    this.interfaceBus = new ReservationManager(this);
    ServiceContext cm = createFactory();
    this.sessionBus = cm.getLayout();
    this.deviceSet = cm.getRouter();
    this.logSink = cm.getSignals();
    this.interfaceSet = cm.getTracks();
    this.devices = cm.getSwitches();
    this.boosters = cm.getRoutes();
    this.feedbacks = cm.getBlocks();
    this.vehicleSet = cm.getStations();
    this.trainSet = cm.getTimetable();
    this.accessories = cm.getTrains();
    this.sensors = cm.getCrossings();
    this.signals = cm.getPlatforms();
    this.switches = cm.getAlarms();
    this.cars = cm.getSchedule();
    this.scales = cm.getSensors();
    this.tracks = cm.getSpeedLimits();
    this.vehicles = cm.getEvents();
    this.lights = cm.getDepots();
    this.speeds = cm.getClock();
    this.functions = cm.getLogger();
    this.alarms = cm.getSettings();

    // Every context starts with the default listener from Callbacks.
    addListener(Callbacks.defaultListener());
  }

  /**
   * Stops every service but disconnects no interface, disposes nothing and leaves the listeners in
   * place; shutdown does those as well.
   */
  @Override
  public void stopAll() {
    this.sessionBus.stop();
    this.deviceSet.stop();
    this.logSink.stop();
    this.interfaceSet.stop();
    this.devices.stop();
    this.boosters.stop();
    this.feedbacks.stop();
    this.accessories.stop();
    this.vehicleSet.stop();
    this.trainSet.stop();
    this.switches.stop();
    this.scales.stop();
    this.tracks.stop();
    this.sensors.stop();
    this.signals.stop();
    this.cars.stop();
    this.lights.stop();
    this.functions.stop();
    this.vehicles.stop();
    this.speeds.stop();
    this.alarms.stop();
  }

  /**
   * Called once, from the constructor; the returned context supplies every service field.
   */
  protected abstract ServiceContext createFactory();

  @Override
  public final SessionState getConfig() {
    return config;
  }

  /**
   * The settings a new layout starts with: scale H0, the default speed and length units, model
   * time at the speed of real time, no start or stop delay and no highest speed.
   */
  private static LayoutSettings createLayoutSettings() {
    return new LayoutSettings(Scale.HO, SpeedUnit.DEFAULT, 1.0f, 0, 0, LengthUnit.defaultUnit, 0.0f);
  }

  private static LabelSettings createLabels() {
    return new LabelSettings(new Font(Font.DIALOG, Font.PLAIN, 12));
  }

  @Override
  public LayoutSettings getLayoutSettings() {
    return layoutSettings;
  }

  @Override
  public LabelSettings getLabels() {
    return labels;
  }

  /**
   * Puts new objects in place instead of changing the old ones, so a settings object handed out
   * earlier keeps its old values.
   */
  @Override
  public void resetOptions() {
    this.layoutSettings = createLayoutSettings();
    this.labels = createLabels();
  }

  @Override
  public final DecoderSettings getDecoderSettings() {
    return settings;
  }

  @Override
  public final ProjectStore getProjectStore() {
    return sessionBus;
  }

  @Override
  public final Switchable getSwitchable() {
    return deviceSet;
  }

  @Override
  public final TimeSettings getTimeSettings() {
    return logSink;
  }

  @Override
  public SpeedDeviceController getBlockController() {
    return interfaceSet;
  }

  @Override
  public final MessageFactory getMessageFactory() {
    return messageFactory;
  }

  /**
   * @return the hub of the layout's switchboards and of the bus their item changes go out on
   */
  public final BoardHub getHub() {
    return hub;
  }

  @Override
  public final ImmutableList<Switchboard> getSwitchboards() {
    return hub.getSwitchboards();
  }

  @Override
  public final ReservationManager getReservationManager() {
    return interfaceBus;
  }

  /**
   * With a client handler the scale goes out as a set-property request and the local settings are
   * not touched here; without one it is applied at once.
   */
  @Override
  public final void setLimits(Scale limits) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.SCALE, limits);
    } else {
      applyLimits(limits);
    }
  }

  /**
   * Changes the decoder settings first, then sends the new value as a property change only when an
   * info server exists and has at least one connection.
   */
  public final void applyLimits(Scale limits) {
    settings.setLimits(limits);
    InfoServer servant = getState();
    if (servant != null && servant.hasConnections()) {
      servant.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.SCALE, limits);
    }
  }

  @Override
  public final void setGauge(Gauge gauge) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.GAUGE, gauge);
    } else {
      applyGauge(gauge);
    }
  }

  public final void applyGauge(Gauge gauge) {
    settings.setGauge(gauge);
    InfoServer servant = getState();
    if (servant != null && servant.hasConnections()) {
      servant.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.GAUGE, gauge);
    }
  }

  @Override
  public void setOptions(FlagSet options) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.OPTIONS, options);
    } else {
      applyOptions(options);
    }
  }

  @Override
  public void setTrainOptions(FlagSet trainOptions) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.TRAIN_OPTIONS, trainOptions);
    } else {
      applyTrainOptions(trainOptions);
    }
  }

  @Override
  public void setCarOptions(FlagSet carOptions) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.CAR_OPTIONS, carOptions);
    } else {
      applyCarOptions(carOptions);
    }
  }

  /**
   * Passes the flags to setFlags on the decoder settings; the train and car variants call addFlags
   * and removeFlags instead.
   */
  public void applyOptions(FlagSet options) {
    settings.setFlags(options);
    InfoServer cs = getState();
    if (cs != null && cs.hasConnections()) {
      cs.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.OPTIONS, options);
    }
  }

  /**
   * Goes to addFlags rather than setFlags; the broadcast carries only the given flags, not the
   * resulting set.
   */
  public void applyTrainOptions(FlagSet trainOptions) {
    settings.addFlags(trainOptions);
    InfoServer cs = getState();
    if (cs != null && cs.hasConnections()) {
      cs.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.TRAIN_OPTIONS, trainOptions);
    }
  }

  /**
   * Goes to removeFlags; as with the train options, clients receive only the flags that were
   * passed in.
   */
  public void applyCarOptions(FlagSet carOptions) {
    settings.removeFlags(carOptions);
    InfoServer cs = getState();
    if (cs != null && cs.hasConnections()) {
      cs.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.CAR_OPTIONS, carOptions);
    }
  }

  @Override
  public void setTrainSpeeds(SpeedLimits range) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.TRAIN_SPEEDS, range);
    } else {
      applyTrainSpeeds(range);
    }
  }

  public void applyTrainSpeeds(SpeedLimits range) {
    settings.setRange(range);
    InfoServer cs = getState();
    if (cs != null && cs.hasConnections()) {
      cs.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.TRAIN_SPEEDS, range);
    }
  }

  @Override
  public void setComment(String c) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendSetProperty(ItemType.SETTINGS, null, TrainSetting.COMMENT, c);
    } else {
      applyComment(c);
    }
  }

  /**
   * The comment text is stored as the decoder settings' name.
   */
  public void applyComment(String c) {
    settings.setName(c);
    InfoServer cs = getState();
    if (cs != null && cs.hasConnections()) {
      cs.getDispatcher().sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.COMMENT, c);
    }
  }

  /**
   * Casts the value to the type that each key's apply method takes, so a value of the wrong type
   * throws ClassCastException; keys not listed fall into the empty default and are ignored. For
   * example, (GAUGE, a Gauge) reaches applyGauge and is broadcast as GAUGE.
   */
  public void applySetting(TrainSetting s, Object value) {
    switch (s) {
      case SCALE:
        applyLimits((Scale) value);
        break;
      case GAUGE:
        applyGauge((Gauge) value);
        break;
      case OPTIONS:
        applyOptions((FlagSet) value);
        break;
      case TRAIN_OPTIONS:
        applyTrainOptions((FlagSet) value);
        break;
      case CAR_OPTIONS:
        applyCarOptions((FlagSet) value);
        break;
      case TRAIN_SPEEDS:
        applyTrainSpeeds((SpeedLimits) value);
        break;
      case COMMENT:
        applyComment((String) value);
        break;
      default:
    }
  }

  @Override
  public SymbolKind getSignalContext() {
    return SymbolKind.GENERAL;
  }

  @Override
  public final boolean isPaused() {
    return this.paused.get();
  }

  /**
   * The request to the remote side is sent as PAUSE, while the local broadcast after a change is
   * PAUSED.
   */
  @Override
  public final void setPaused(boolean yes) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendControl(ChangeKind.PAUSE, yes);
    } else {
      setPausedState(yes);
    }
  }

  /**
   * getAndSet returns the old value, so listeners and clients are told only when the flag actually
   * flips; calling it twice with true fires once.
   */
  public final void setPausedState(boolean value) {
    if (this.paused.getAndSet(value) != value) {
      firePaused();
      InfoServer servant = getState();
      if (servant != null && servant.hasConnections()) {
        servant.getDispatcher().sendControl(ChangeKind.PAUSED, value);
      }
    }
  }

  @Override
  public final boolean isMuted() {
    return this.muted.get();
  }
  
  
  @Override
  public final void setMuted(boolean yes) {
    ClientHandler s = getController();
    if (s != null) {
      s.getDispatcher().sendControl(ChangeKind.SET_SOUND_MUTED, yes);
    } else {
      setMutedState(yes);
    }
  }

  /**
   * After listeners and clients are told, applyMuted passes the new value to the items; nothing
   * happens when the value is unchanged.
   */
  public final void setMutedState(boolean muted) {
    if (this.muted.getAndSet(muted) != muted) {
      fireMuted();
      InfoServer servant = getState();
      if (servant != null && servant.hasConnections()) {
        servant.getDispatcher().sendControl(ChangeKind.SOUND_MUTED, muted);
      }
      applyMuted(muted);
    }
  }

  @Override
  public final ControlPanel getCurrentStatus() {
    return (ControlPanel) currentStatus.get();
  }

  @Override
  public final void setCurrentStatus(ControlPanel status) {
    this.currentStatus.set(status);
  }

  /**
   * The context is its own ContextProvider track info, so components built on it reach this
   * object.
   */
  @Override
  public final TrainContext getTrackInfo() {
    return this;
  }

  @Override
  public TrainLicense getLicense() {
    return license;
  }

  /**
   * Keeps the licence the licence manager last gave, for {@link #getLicense()}.
   */
  protected void setLicense(TrainLicense license) {
    this.license = license;
  }

  /**
   * Returns null when there is no info server, not an empty list.
   */
  @Override
  public final ImmutableList getConnections() {
    InfoServer servant = getState();
    return servant != null ? servant.getConnections() : null;
  }

  @Override
  public final NetworkEndpoint getNetworkEndpoint() {
    InfoServer servant = getState();
    return servant != null ? servant.getSettings() : null;
  }

  /**
   * Visits the sensors, signals and vehicles collections, in that order; no other service's items
   * are visited.
   */
  @Override
  public final void forEachItem(Consumer fc) {
    getSensors().forEach(fc);
    getSignals().forEach(fc);
    getVehicles().forEach(fc);
  }

  // GETTERS

  public final TrackEventListener getDevices() {
    return devices;
  }

  public final TrackListener getBoosters() {
    return vehicleSet;
  }

  public final MovementListener getSensors() {
    return sensors;
  }

  public final PointListener getSignals() {
    return signals;
  }

  public final SignalListener3 getFeedbacks() {
    return feedbacks;
  }

  public final FeedbackListener getVehicleSet() {
    return boosters;
  }

  public final JunctionController getTrackSet() {
    return trainSet;
  }

  public final BlockListener3 getAccessories() {
    return accessories;
  }

  public final TrackAdapterListener getSwitches() {
    return switches;
  }

  public final TrainListener getCars() {
    return cars;
  }

  public final SegmentListener getScales() {
    return scales;
  }

  public final ExtendedTrainListener getTracks() {
    return tracks;
  }

  public final TrainEventListener getVehicles() {
    return vehicles;
  }

  public final RouteListener2 getLights() {
    return lights;
  }

  public final SignalListener2 getSpeeds() {
    return speeds;
  }

  public final RouteSignalHandler getFunctions() {
    return functions;
  }

  public final SpeedListener getAlarms() {
    return alarms;
  }

  /**
   * && stops at the first service that is not ready, so later ones are not asked.
   */
  @Override
  public boolean isAllReady() {
    return getDevices().isReady() &&
        getVehicleSet().isReady() &&
        getFeedbacks().isReady() &&
        getBoosters().isReady() &&
        getAccessories().isReady() &&
        getAlarms().isReady() &&
        getCars().isReady() &&
        getSwitches().isReady() &&
        getSensors().isReady() &&
        getSignals().isReady() &&
        getTrackSet().isReady() &&
        getScales().isReady() &&
        getVehicles().isReady() &&
        getFunctions().isReady() &&
        getLights().isReady() &&
        getSpeeds().isReady() &&
        getTracks().isReady();
  }

  /**
   * Drops the reservation listeners first, then clears every service, with devices last.
   */
  @Override
  public final void resetAll() {
    this.getReservationManager().removeAllListeners();
    this.getAlarms().clear();
    this.getSpeeds().clear();
    this.getVehicles().clear();
    this.getFunctions().clear();
    this.getLights().clear();
    this.getCars().clear();
    this.getSignals().clear();
    this.getSensors().clear();
    this.getTracks().clear();
    this.getScales().clear();
    this.getSwitches().clear();
    this.getTrackSet().clear();
    this.getBoosters().clear();
    this.getAccessories().clear();
    this.getFeedbacks().clear();
    this.getVehicleSet().clear();
    this.getDevices().clear();
  }

  /**
   * s names the control types to keep. Alarms, speeds, tracks, scales, functions, lights and the
   * track set are always cleared. VEHICLES keeps vehicles, cars, signals, sensors and switches;
   * BOOSTERS keeps getBoosters(); ACCESSORIES keeps accessories and feedbacks; FEEDBACKS keeps
   * getVehicleSet(). Devices are cleared only when s is empty, so keeping {BOOSTERS} keeps both
   * the boosters and the devices.
   */
  @Override
  public final void resetExcept(Set s) {
    this.getReservationManager().removeAllListeners();
    this.getAlarms().clear();
    this.getSpeeds().clear();
    this.getTracks().clear();
    this.getScales().clear();
    if (!s.contains(ControlType.VEHICLES)) {
      this.getVehicles().clear();
      this.getCars().clear();
      this.getSignals().clear();
      this.getSensors().clear();
      this.getSwitches().clear();
    }
    this.getFunctions().clear();
    this.getLights().clear();
    this.getTrackSet().clear();
    if (!s.contains(ControlType.BOOSTERS)) {
      this.getBoosters().clear();
    }
    if (!s.contains(ControlType.ACCESSORIES)) {
      this.getAccessories().clear();
      this.getFeedbacks().clear();
    }
    if (!s.contains(ControlType.FEEDBACKS)) {
      this.getVehicleSet().clear();
    }

    if (s.isEmpty()) {
      this.getDevices().clear();
    }
  }

  /**
   * Disconnects each device first, reporting a failed disconnect and going on with the rest. It
   * then stops the services, disposes the reservation manager and block controller, resets the
   * decoder settings and tells listeners the context was removed.
   */
  @Override
  public void shutdown() {
    getDevices().forEach((Consumer<Controller>) d -> {
      try {
        d.disconnect();
      } catch (IOException e) {
        reportError(Messages.getFormatted("main.error.interface.close", d.getType().name()));
      }
    });
    this.logSink.stop();
    this.sessionBus.stop();
    this.deviceSet.stop();
    this.interfaceBus.dispose();
    this.interfaceSet.dispose();
    this.alarms.stop();
    this.functions.stop();
    this.tracks.stop();
    this.scales.stop();
    this.cars.stop();
    this.sensors.stop();
    this.signals.stop();
    this.switches.stop();
    this.speeds.stop();
    this.vehicles.stop();
    this.accessories.stop();
    this.trainSet.stop();
    this.lights.stop();
    this.feedbacks.stop();
    this.boosters.stop();
    this.devices.stop();
    settings.reset();
    fireRemoveListeners();
  }

  @Override
  public void onConnected() {

  }

  @Override
  public void onDisconnected() {

  }

  @Override
  public void onStopped() {
    fireStopped();
  }

  /**
   * Puts each feedback element back in its initial state and calls reverseDirection on each item
   * of sensors, signals and vehicles. The casts are unchecked, so an element of another type
   * throws ClassCastException when it is reached.
   */
  @Override
  public final void clearAll() {
    this.getFeedbacks().forEach((Consumer<TrackElement>) TrackElement::applyInitialState);
    this.getSensors().forEach((Consumer<Locomotive>) Locomotive::reverseDirection);
    this.getSignals().forEach((Consumer<Locomotive>) Locomotive::reverseDirection);
    this.getVehicles().forEach((Consumer<Locomotive>) Locomotive::reverseDirection);
  }

  /**
   * Passes the muted value to setLight on each item from forEachItem; those items must be
   * Locomotives for the cast to hold.
   */
  protected void applyMuted(boolean muted) {
    forEachItem((Consumer<Locomotive>) t -> t.setLight(muted));
  }

  /**
   * Shown on the panel only when one is set, but always logged at severe level.
   */
  public final void reportError(String message) {
    ControlPanel p = getCurrentStatus();
    if (p != null) {
      p.showError(message);
    }
    LOG.severe(message);
  }

  /**
   * Shows the status on the panel if one is set, logs its text and sends it to connected clients.
   */
  @Override
  public final void setStatus(Status status) {
    ControlPanel p = getCurrentStatus();
    if (p != null) {
      p.showStatus(status);
    }
    LOG.info(status.getText());
    InfoServer servant = getState();
    if (servant != null && servant.hasConnections()) {
      servant.getDispatcher().sendMessage(status);
    }
  }

  /**
   * Runs a ConnectTask for each active, supported interface, spaced CONNECT_DELAY apart.
   */
  @Override
  public final void connect() {
    scheduleForAll(new ConnectTask(this, "connect"), CONNECT_DELAY);
  }

  /**
   * Passes a ControlAction, so the setStatus overload that schedules a StatusTask on each
   * interface is used, not the one that shows a Status.
   */
  @Override
  public final void setOffline() {
    setStatus(ControlAction.OFFLINE);
  }

  @Override
  public final void setGo() {
    setStatus(ControlAction.GO);
  }

  @Override
  public final void setStop() {
    setStatus(ControlAction.STOP);
  }

  /**
   * Only when the lost interface has STOP_ON_DISCONNECT is each other active interface that also
   * has it sent STOP; the lost one is skipped by identity. checkAlarm runs in every case.
   */
  @Override
  public final void onInterfaceDisconnected(Controller controller) {
    if (controller.getOptions().contains(InterfaceStartup.STOP_ON_DISCONNECT)) {
      this.getDevices().forEach((Consumer<Controller>) d -> {
        if (d != controller && d.isActive() && d.getOptions().contains(InterfaceStartup.STOP_ON_DISCONNECT)) {
          d.setConfig(ControlAction.STOP);
        }
      });
    }
    checkAlarm();
  }

  @Override
  public final void checkAlarm() {
    // The alarm action is looked up by the key SYSTEM_ALARM in the alarms service.
    ActionElement event = (ActionElement) getAlarms().get("SYSTEM_ALARM");
    if (event != null) {
      event.clearTarget();
    } else {
      // no alarm action configured: fall back to a fixed signal
      deviceSet.setPosition(3, 400);
      System.out.println("Alarm");
    }
  }

  // runs the action on each active, supported interface, staggered by the delay
  private void scheduleForAll(ControllerAction process, int delay) {
    ImmutableList live =
        getDevices().toList().filter(
            (Predicate<Controller>) d -> d.isActive() && d.getType().isSupported());
    // With no qualifying interface no pool is created and the action does not run.
    int n = live.size();
    if (n == 0) {
      return;
    }
    ScheduledExecutorService ss = null;
    String threadName = process.getName();
    // One interface gets a single thread; more get a pool of at most 3 threads, so with five
    // interfaces some tasks wait for a free thread.
    if (n == 1) {
      ss = PoolFactory.singleThread(threadName);
    } else {
      ss = PoolFactory.fixedPool(Math.min(n, 3), process.getName());
    }

    int i = 0;
    Iterator it = live.iterator();
    while (it.hasNext()) {
      Controller controller = (Controller) it.next();
      // Interface i starts after delay × i ms. controller is a new local on each pass, so each
      // task captures its own interface.
      ss.schedule(() -> executeAction(controller, process), delay * i, TimeUnit.MILLISECONDS);
      i++;
    }
    // The pool takes no further tasks after this; it serves this one batch only.
    ss.shutdown();
  }

  /**
   * An IOException from one interface goes to the action's onError; since each interface runs as
   * its own task, the others are not affected.
   */
  private static void executeAction(Controller controller, ControllerAction process) {
    try {
      process.apply(controller);
    } catch (IOException e) {
      process.onError(e, controller);
    }
  }

  /**
   * Delay 0, so every interface's task is scheduled to start at once.
   */
  public final void setStatus(ControlAction state) {
    scheduleForAll(new StatusTask(this, "setStatus", state), 0);
  }

  /**
   * Each fire method goes through forEachAsync on the ControllerListener list, passing this
   * context.
   */
  protected final void fireAddListeners() {
    listeners.forEachAsync((Consumer<ControllerListener>) l -> l.onAdded(AbstractController.this));
  }

  protected final void fireRemoveListeners() {
    listeners.forEachAsync((Consumer<ControllerListener>) l -> l.onRemoved(AbstractController.this));
  }

  protected final void firePaused() {
    listeners.forEachAsync((Consumer<ControllerListener>) l -> l.onPaused(AbstractController.this));
  }

  protected final void fireMuted() {
    listeners.forEachAsync((Consumer<ControllerListener>) l -> l.onMuted(AbstractController.this));
  }

  protected final void fireStopped() {
    listeners.forEachAsync((Consumer<ControllerListener>) l -> l.onStopped(AbstractController.this));
  }

  @Override
  public final void addListener(ControllerListener l) {
    listeners.add(l);
  }

  @Override
  public final void removeListener(ControllerListener l) {
    listeners.remove(l);
  }

  /**
   * The factory getters below return the same service objects as the plain getters, each seen
   * through a model interface; for example getActionFactory is the alarms service that checkAlarm
   * searches.
   */
  @Override
  public ActionFactory getActionFactory() {
    return getAlarms();
  }

  @Override
  public ControlCollection getControlCollection() {
    return getSpeeds();
  }

  @Override
  public LaneVisitor getLaneVisitor() {
    return getLights();
  }

  @Override
  public CarRouteFactory getCarRouteFactory() {
    return getFunctions();
  }

  @Override
  public VehicleFactory getCarFactory() {
    return getVehicles();
  }

  @Override
  public StationFactory getStationFactory() {
    return getScales();
  }

  @Override
  public BlockEditor getBlockEditor() {
    return getTrackSet();
  }

  @Override
  public TrainFactory getTrainFactory() {
    return getTracks();
  }

  @Override
  public TrainRoster getTrainRegistry() {
    return getCars();
  }

  @Override
  public TrainTypeFactory getTrainTypeFactory() {
    return getSwitches();
  }

  @Override
  public RouteFactory getRouteFactory() {
    return getAccessories();
  }

  @Override
  public FeedbackManager2 getFeedbackManager() {
    return getVehicleSet();
  }

  @Override
  public AccessoryFactory2 getAccessoryFactory2() {
    return getFeedbacks();
  }

  @Override
  public WagonFactory getWagonFactory() {
    return getSignals();
  }

  @Override
  public LocomotiveFactory getLocomotiveFactory() {
    return getSensors();
  }

  @Override
  public AccessoryFactory getAccessoryFactory() {
    return getBoosters();
  }

  @Override
  public DeviceRegistry getDeviceRegistry() {
    return getDevices();
  }
}

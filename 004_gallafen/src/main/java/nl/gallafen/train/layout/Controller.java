package nl.gallafen.train.layout;

import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;
import nl.gallafen.train.cache.file.ActiveSession;
import nl.gallafen.train.cache.file.TrainDocument;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.SettingType;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.events.ReportListener;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.item.EditorModel;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.NetworkConfig;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.route.RouteReserver;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;

/**
 * The control unit: holds the layout settings and the services (one registry of each kind, made
 * by the subclass), and runs between start and stop. A local layout and a client of a layout run
 * elsewhere both derive from it.
 */
public abstract class Controller implements Layout, TrainView {

    private final ControlSettings settings = new ControlSettings();
    private final RouteReserver reserver = new RouteReserver();
    private volatile Labelled server;
    private volatile ImmutableSet clients;
    private final ListenerList listeners = ListenerList.create();
    private final ListenerList reportListeners = ListenerList.create();
    private volatile ImmutableSet selection = ImmutableSet.empty();
    private ListenerBundle services;
    private final FeedbackInterfaceHandler interfaces = new FeedbackInterfaceHandler(this);
    private volatile AppContext context;
    private volatile boolean running;
    private int updateDepth;
    private final TaskScheduler taskScheduler = new TaskScheduler("Layout tasks");
    private final DecoderSettings layoutSettings = new LayoutSettingsView();
    private final ActiveSession switchboardSession = new SwitchboardSession();
    private volatile Scale scale = Scale.DEFAULT;
    private volatile Gauge gauge = Gauge.DEFAULT;
    private volatile SpeedLimits speedLimits = SpeedLimits.DEFAULT;
    private volatile FlagSet accessoryOptions = DecoderSettings.DECODER_CLASS;
    private volatile FlagSet trainOptions = DecoderSettings.GHOST_DETECTOR;
    private volatile FlagSet carOptions = DecoderSettings.CAR_CONTROL_CLASS;
    private volatile String comment = "";
    private volatile LengthUnit lengthUnit = LengthUnit.defaultUnit;
    private volatile SpeedUnit speedUnit = SpeedUnit.DEFAULT;
    private volatile boolean soundMuted;
    private volatile boolean dirty;
    private volatile Central central;

    /**
     * Makes the services of this unit; called once, on first use.
     */
    protected abstract ListenerBundle createServices();

    /**
     * The network role of this unit: stand-alone, server on a port, or client of a host.
     */
    public abstract NetworkConfig getNetworkConfig();

    /**
     * Readies the unit before a project is loaded into it: its services are made now rather than
     * on first use.
     */
    public void save() {
        getServices();
    }

    protected final synchronized ListenerBundle getServices() {
        if (services == null) {
            services = createServices();
        }
        return services;
    }

    /**
     * The route reserver shared by the services of this unit.
     */
    public RouteReserver getSettings() {
        return reserver;
    }

    public ResourceSet getResources() {
        return settings;
    }

    /**
     * Stores a layout setting received from the other side; a value of the wrong class throws
     * ClassCastException.
     */
    public void setSetting(SettingType key, Object value) {
        switch (key) {
        case SCALE:
            settings.setSpeedSetting((Gauge) value);
            break;
        case GAUGE:
            settings.setDirectionSetting((Gauge2) value);
            break;
        case SPEEDS:
            settings.setFunctionSetting((SpeedControl) value);
            break;
        default:
            break;
        }
        notifyChanged();
    }

    public void setGauge2(Gauge2 gauge) {
        setSetting(SettingType.GAUGE, gauge);
    }

    public void setSpeedControl(SpeedControl speeds) {
        // The speeds of the settings dialog are the layout's speed limits, as saved in the file.
        this.speedLimits = SpeedLimits.of(speeds.getMaximum(), speeds.getExpectedStop(), speeds.getRestricted(),
                speeds.getBrake(), speeds.getStation(), speeds.getShunt(), speedLimits.getDisplay());
        setSetting(SettingType.SPEEDS, speeds);
    }

    public DecoderSettings getDecoderSettings() {
        return layoutSettings;
    }

    public ActiveSession getSwitchboardModel() {
        return switchboardSession;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
        // The settings dialog shows the scale as the gauge of the same ratio, where there is one.
        final Gauge sameRatio = Gauge.forRatio(scale.getRatio());
        if (sameRatio != null) {
            this.gauge = sameRatio;
            settings.setSpeedSetting(sameRatio);
        }
        notifyChanged();
    }

    public void setGauge(Gauge gauge) {
        this.gauge = gauge;
        this.scale = Scale.fromRatio(gauge.getRatio());
        settings.setSpeedSetting(gauge);
        notifyChanged();
    }

    public void setSpeedLimits(SpeedLimits limits) {
        this.speedLimits = limits;
        settings.setFunctionSetting(SpeedControl.of(limits.getMaximum(), limits.getExpectedStop(), limits.getRestricted(),
                limits.getBrake(), limits.getStation(), limits.getShunt()));
        notifyChanged();
    }

    public void setAccessoryOptions(FlagSet options) {
        this.accessoryOptions = options;
        notifyChanged();
    }

    public void setTrainOptions(FlagSet options) {
        this.trainOptions = options;
        notifyChanged();
    }

    public void setCarOptions(FlagSet options) {
        this.carOptions = options;
        notifyChanged();
    }

    public void setComment(String comment) {
        this.comment = comment;
        notifyChanged();
    }

    public void setLengthUnit(LengthUnit unit) {
        this.lengthUnit = unit;
        notifyChanged();
    }

    public void setSpeedUnit(SpeedUnit unit) {
        this.speedUnit = unit;
        notifyChanged();
    }

    /**
     * Marks the unit to connect its interfaces on its own; TrainController keeps it in step with
     * the "interface.connect.auto" preference.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Listeners are told only when the muted state changes.
     */
    public void setSoundMuted(boolean muted) {
        if (soundMuted != muted) {
            soundMuted = muted;
            notifyChanged();
        }
    }

    /**
     * The central (license) this unit runs under.
     */
    public void setCentral(Central central) {
        this.central = central;
    }

    public Central getCentral() {
        return central;
    }

    public AppContext getAppContext() {
        return context;
    }

    public void setContext(AppContext context) {
        this.context = context;
    }

    public Layout getTrain() {
        return this;
    }

    public SignalListener getLocomotives() {
        return getServices().getSignalListener();
    }

    public RouteListener2 getAccessories() {
        return getServices().getRouteListener();
    }

    public OccupancyFeedbackListener getFeedbacks() {
        return getServices().getOccupancyListener();
    }

    public SwitchListener getBlocks() {
        return getServices().getSwitchListener();
    }

    public ModuleListener getTrackRoutes() {
        return getServices().getModuleListener();
    }

    public DeviceListener getTrains() {
        return getServices().getDeviceListener();
    }

    public RouteEventListener getStations() {
        return getServices().getRouteEventListener();
    }

    public ControllerListener getTrainRoutes() {
        return getServices().getControllerListener();
    }

    public LocomotiveListener getCars() {
        return getServices().getLocomotiveListener();
    }

    /**
     * The locomotive controllers of this unit: its locomotive registry.
     */
    public LocControllers getControllers() {
        return () -> ImmutableList.of(getLocomotives());
    }

    public InterfaceManager getSignals() {
        return interfaces;
    }

    public TrainRegistry getRegistry() {
        return getSignals();
    }

    /**
     * The handler the interface drivers of this unit are given: its interface registry.
     */
    public ControlHandler getControlHandler() {
        return interfaces;
    }

    /**
     * Empties every registry, as one update.
     */
    public void clearAll() {
        beginUpdate();
        try {
            getLocomotives().clear();
            getCars().clear();
            getAccessories().clear();
            getFeedbacks().clear();
            getBlocks().clear();
            getStations().clear();
            getTrackRoutes().clearAndDispose();
            getTrains().clearAndDispose();
            getTrainRoutes().reload();
        } finally {
            endUpdate();
        }
    }

    public void clear() {
        clearAll();
    }

    /**
     * Tells the listeners that every registry may have changed, as when a session starts.
     */
    public void refreshAll() {
        notifyChanged();
    }

    /**
     * Same as refreshAll.
     */
    public void refresh() {
        refreshAll();
    }

    /**
     * Empties the layout for a new one, as one update. Locomotives and trains are removed only when
     * the types hold VEHICLES, cars only when they hold CARS.
     */
    public void setTrains(Set types) {
        beginUpdate();
        try {
            if (types.contains(ControlType.VEHICLES)) {
                getLocomotives().clear();
                getTrains().clearAndDispose();
            }
            if (types.contains(ControlType.CARS)) {
                getCars().clear();
            }
            getAccessories().clear();
            getFeedbacks().clear();
            getBlocks().clear();
            getStations().clear();
            getTrackRoutes().clearAndDispose();
            getTrainRoutes().reload();
        } finally {
            endUpdate();
        }
    }

    public synchronized void beginUpdate() {
        updateDepth++;
    }

    /**
     * Listeners are told once, when the outermost update ends.
     */
    public void endUpdate() {
        boolean done;
        synchronized (this) {
            updateDepth--;
            done = updateDepth == 0;
        }
        if (done) {
            notifyChanged();
        }
    }

    /**
     * A unit with a client connection is a client of a layout run elsewhere.
     */
    public boolean isClient() {
        return getControl() != null;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts the unit and connects its interfaces; a failing connect is shown to the user.
     */
    public void start() {
        running = true;
        for (Object connection : getSignals().getAll()) {
            interfaces.bindWith((Connection2) connection, InterfaceChange.ONLINE, Boolean.TRUE);
        }
    }

    /**
     * Stops the unit, disconnects its interfaces and stops the schedulers of its settings; the
     * settings stay readable.
     */
    public void stop() {
        running = false;
        for (Object connection : getSignals().getAll()) {
            interfaces.bindWith((Connection2) connection, InterfaceChange.ONLINE, Boolean.FALSE);
        }
        settings.shutdown();
        taskScheduler.stopNow();
    }

    /**
     * Go: switches the track power of every interface on.
     */
    public void undo() {
        for (Object connection : getSignals().getAll()) {
            ((Connection2) connection).powerOn();
        }
    }

    /**
     * Stop: switches the track power of every interface off.
     */
    public void redo() {
        for (Object connection : getSignals().getAll()) {
            ((Connection2) connection).powerOff();
        }
    }

    /**
     * Reset options, as asked from the main window: puts the scale, gauge, speeds, item options and
     * units of the layout back to their defaults.
     */
    public void validate() {
        setGauge(Gauge.DEFAULT);
        setGauge2(Gauge2.DEFAULT);
        setSpeedLimits(SpeedLimits.DEFAULT);
        setAccessoryOptions(DecoderSettings.DECODER_CLASS);
        setTrainOptions(DecoderSettings.GHOST_DETECTOR);
        setCarOptions(DecoderSettings.CAR_CONTROL_CLASS);
        setLengthUnit(LengthUnit.defaultUnit);
        setSpeedUnit(SpeedUnit.DEFAULT);
    }

    /**
     * Initializes each service.
     */
    protected void startServices() {
        getLocomotives().initialize();
        getCars().initialize();
        getAccessories().initialize();
        getFeedbacks().initialize();
        getBlocks().initialize();
        getStations().initialize();
        getTrackRoutes().initialize();
        getTrains().initialize();
        getTrainRoutes().initialize();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ReportListener listener) {
        reportListeners.add(listener);
    }

    public void removeListener(ReportListener listener) {
        reportListeners.remove(listener);
    }

    public ImmutableSet getSelection() {
        return selection;
    }

    /**
     * Sets the items selected in the views of the layout and reports it to the listeners; call it
     * outside any lock.
     */
    public void setSelection(ImmutableSet selection) {
        this.selection = selection;
        for (Object listener : reportListeners) {
            ((ReportListener) listener).onReport(this);
        }
    }

    public Labelled getServer() {
        return server;
    }

    public ImmutableSet getClients() {
        return clients;
    }

    /**
     * Tells the listeners that the unit changed; call it outside any lock.
     */
    protected void notifyChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (Object listener : listeners) {
            ((ChangeListener) listener).stateChanged(event);
        }
    }

    /**
     * The settings of this unit as read by the layout file handlers and the client notifier; every
     * getter reads the current field of the unit.
     */
    private final class LayoutSettingsView implements DecoderSettings {

        public Scheduler getLayout() {
            return settings.getModel();
        }

        public Scale getSensor() {
            return scale;
        }

        public Gauge getSettings() {
            return gauge;
        }

        public SpeedLimits getMode() {
            return speedLimits;
        }

        public LengthUnit getScheduler() {
            return lengthUnit;
        }

        public SpeedUnit getClock() {
            return speedUnit;
        }

        public FlagSet getTimer() {
            return accessoryOptions;
        }

        public FlagSet getCounter() {
            return trainOptions;
        }

        public FlagSet getRegister() {
            return carOptions;
        }

        public String getName() {
            return comment;
        }
    }

    /**
     * The switchboard model of this unit: an editor model on this layout, which is also the
     * session's switchboard, so selections go straight to it.
     */
    private final class SwitchboardSession implements TrainDocument, ActiveSession {

        private final Switchboard switchboard = new EditorModel(this);

        public Layout getLayout() {
            return Controller.this;
        }

        public ActiveSession getSession() {
            return this;
        }

        public Switchboard getSwitchboard() {
            return switchboard;
        }
    }
}

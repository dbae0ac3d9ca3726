/*
 * Starts and runs the desktop train-control program: the constructor shows a splash, creates and
 * initializes the TrainService, applies stored preferences, builds the main frame and its two
 * panels, and reports progress as it goes. Work that touches Swing is posted to the event thread,
 * while the constructor keeps going on the calling thread. Afterwards the class serves preference
 * lookups, the unit and address-group settings, and import, export and project writing. Those jobs
 * are handed to background tasks when called on the event thread. Messages and dialogs are moved
 * onto the event thread, and they wait on a latch when the frame does not exist yet.
 */
package nl.gallafen.train.swing;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import nl.gallafen.app.AppDetails;
import nl.gallafen.app.AppInfo;
import nl.gallafen.app.ComponentInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.network.NetworkSerial;
import nl.gallafen.file.FileLocation;
import nl.gallafen.licensing.LicenseInfo;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.swing.DialogFactory;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.dialog.DialogHelper;
import nl.gallafen.swing.dialog.DialogMethod;
import nl.gallafen.swing.dialog.ProgressWindow;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.unit.LengthUnitSetting;
import nl.gallafen.swing.unit.SpeedUnitSetting;
import nl.gallafen.train.application.ServiceListener;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.export.CsvExporter;
import nl.gallafen.train.item.Look;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.layout.TimerDispatcher;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.TrainSink;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.remote.RemoteManager;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.blink.SwingRunner;
import nl.gallafen.train.swing.blink.TileHandler;
import nl.gallafen.train.swing.editor5.SwitchboardPanel3;
import nl.gallafen.train.swing.editor3.LanePropertiesPanel;
import nl.gallafen.train.swing.formatters.AbstractInfoFormatter;
import nl.gallafen.train.swing.formatters.CrossingInfoFormatter;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.formatters.TrainInfoFormatter;
import nl.gallafen.train.swing.scroll.PanelState;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ProgressListener;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.Status;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.util.concurrent.Threads;

/**
 *
 * Main GUI class.
 * <p>
 * It maintains the service and the application frame.
 */
public final class TrainAppController
    implements DialogFactory, ServiceListener, MessageSink {

    /**
     * Used only by onAdded and onRemoved, at fine level.
     */
    static final Logger logger =
        Logger.getLogger(TrainAppController.class.getName());
    /**
     * saveProperties writes the current project's path under this key, or an empty string when the
     * session has a project but no current location.
     */
    public static final String PROJECT_PATH_KEY = "project.path";

    /**
     * Assigned partway through the constructor, so getFrame returns null for any callback the
     * service makes before that point; showNotification and invokeDialog both allow for this.
     */
    private final MonitorView frame;
    private final DialogHelper dialogs;
    /**
     * primaryController and secondaryController are reset together by resetState and closed
     * together by shutdown.
     */
    private final PanelState primaryController;
    private final TileHandler secondaryController;
    /**
     * These unit settings and the four group formatters below are filled from preferences by
     * applyAddressGroups; exportData reads the formatters' groupings.
     */
    private final LengthUnitSetting lengthUnit;
    private final SpeedUnitSetting speedUnit;
    private final SignalInfoFormatter accessoryGroup;
    private final TrackInfoFormatter feedbackGroup;
    private final TrainInfoFormatter blockGroup;
    private final CrossingInfoFormatter boosterGroup;
    private final PropertyStore properties;
    private final TrainService service;
    private final TimerDispatcher layout;
    /**
     * Counted down once, at the end of the constructor; message threads started by invokeDialog
     * wait on it before they touch the frame.
     */
    private final CountDownLatch initialized;

    /**
     * Creates the controller.
     * @param properties the properties
     * @param launchInfo the preferences of the application
     * @param shell the platform integration of the application frame
     * @param serviceConfig the passed settings
     */
    public TrainAppController(final PropertyStore properties,
        final PreferenceManager launchInfo, final PlatformIntegration shell,
        final StartupOptions serviceConfig) {
        super();
        this.lengthUnit = new LengthUnitSetting(LengthUnit.defaultUnit);
        this.speedUnit = new SpeedUnitSetting(SpeedUnit.DEFAULT);
        this.accessoryGroup = new SignalInfoFormatter();
        this.feedbackGroup = new TrackInfoFormatter();
        this.blockGroup = new TrainInfoFormatter();
        this.boosterGroup = new CrossingInfoFormatter();
        final AppDetails appInfo = launchInfo.getProductInfo();
        // Created before the service, which gets this controller as its listener at the create
        // call, so any message the service reports during startup finds the latch already in
        // place.
        this.initialized = new CountDownLatch(1);
        this.properties = properties;

        // Must exist before the service is created, because invokeDialog drops every message while
        // dialogs is null.
        this.dialogs = new DialogHelper(Localizer.getInstance(), appInfo.getTitle());
        final nl.gallafen.train.swing.editor5.AboutDialog panelSetup =
            new nl.gallafen.train.swing.editor5.AboutDialog(ComponentInfo.of(appInfo));
        // The splash has no owner window; its progress listener is fed the increasing values 1,
        // 10, 40, 70, 80, 90 and 100 as each startup step begins.
        final ProgressWindow splash = new ProgressWindow(null, panelSetup.getSplashContent());
        final ProgressListener progress = splash.getProgress();
        progress.setProgress(1, "Starting application");
        // Only queued here; the constructor does not wait for the splash to appear.
        SwingUtil.invokeLater(() -> {
            panelSetup.updateVisibility(splash);
            splash.setName(appInfo.getTitle());
            splash.showRelativeTo((Component) null);
        });
        progress.setProgress(10, "Create service");
        this.service = TrainService.create(launchInfo, serviceConfig, this);
        // An empty path returns the "preferences" group itself, which is created if missing.
        final ConfigElement prefs = getPreferenceGroup("");
        // May be null when the station file has no settings; both licenseInfo and the check before
        // applySettings allow for that.
        final TrainSettings cbSettings =
            (TrainSettings) service.getStationFile().getSettings();
        // Has to follow service creation, because applySerialServer reads the station file through
        // the service.
        applySerialServer(prefs);
        // The splash is hidden, given the licence details, repacked and centred again, so its size
        // matches the new content before it is shown again.
        SwingUtil.invokeLater(() -> {
            splash.setVisible(false);
            panelSetup.setLicense(licenseInfo(cbSettings));
            splash.pack();
            splash.setLocationRelativeTo(null);
            splash.setVisible(true);
            applyAddressGroups(prefs);
        });
        progress.setProgress(40, "Init service");
        this.service.initialize(serviceConfig.getServiceOptions());
        // The child is not created here, so a missing node gives null and the update check is
        // skipped; it is also skipped when the value is false.
        final ConfigElement updates =
            prefs.getChild("general.updates.check", false);
        if (updates != null && updates.getBooleanValue(false)) {
            this.service.checkUpdates(false);
        }
        progress.setProgress(70, "Init dialogs");
        // From this point getFrame returns the frame instead of null.
        this.frame = new MonitorView(this.dialogs, this);
        // Wraps the layout that the service's decoder settings hold; shutdown clears this wrapper.
        this.layout =
            new SwingRunner(this.service.getSoundRoute().getDecoderSettings().getLayout());
        // Both panels receive the controller, which is already partly built, so they can reach the
        // service and settings through it.
        this.primaryController = new SwitchboardPanel3(this);
        this.secondaryController = new LanePropertiesPanel(this);
        applySwitchboard(prefs);
        progress.setProgress(80, "Init frame");
        // The frame is set up on the event thread and registered with the platform shell, which is
        // also told not to let the system sleep.
        SwingUtil.invokeLater(() -> {
            frame.initialize();
            shell.setApplicationControl(frame);
            shell.setSleepAllowed(false);
        });
        // The frame listens to the station file from now on, and gets its current settings right
        // away when they exist.
        this.service.getStationFile().addListener(frame);
        if (cbSettings != null) {
            this.frame.applySettings(cbSettings);
        }
        this.frame.setController(service.getController());
        // Runs synchronously during startup; later preference changes reach the remote controller
        // on a background thread through startRemoteInfo.
        this.service.getController().updateFromSettings(prefs);
        progress.setProgress(90, "Load frame");
        // The node is read with create set to false. The frame restores its state and becomes
        // visible before fullscreen is restored, and only then is the splash told to close.
        SwingUtil.invokeLater(() -> {
            final ConfigElement frameNode = findPreference("frame.main", false);
            frame.load(frameNode);
            frame.setVisible(true);
            frame.loadFullscreen(frameNode);
            frame.disposeModels();
            progress.setProgress(100, "Done");
            splash.closeAfter(1000);
        });
        // Released once every final field is set. Event-thread tasks queued above may still be
        // pending at this point.
        initialized.countDown();
        // Runs last, so a start event fires only after the service, frame and panels exist.
        startSystemEvent();
    }

    /**
     * The licence details the splash shows, taken from the station file's content: its serial
     * number, the command station it is for and its expiry. Without content the splash shows the
     * program as unregistered.
     */
    private static LicenseInfo licenseInfo(final TrainSettings settings) {
        if (settings == null) {
            return null;
        }
        return new LicenseInfo(settings.getSerialNumber(), "", settings.getName(), null,
            settings.getExpiryDate());
    }

    private void startSystemEvent() {
        final SessionState settings = getSettings();
        // A session that suppresses startup actions skips the start event entirely; nothing is
        // retried later.
        if (settings.isStartupSuppressed()) {
            return;
        }
        // The event is looked up by name and fired only when it exists and is enabled.
        final StartupEvent ev =
            this.service.getHost().getEvents().find("SYSTEM_START");
        if (ev != null && ev.isEnabled()) {
            ev.fire();
        }
    }

    /**
     * Loads the initial properties.
     * @param file the file
     */
    public void loadProperties(final File file) {
        try {
            // On failure the user sees only the localized load error; the exception's own detail
            // is not shown.
            properties.load(file);
        } catch (IOException e1) {
            showErrorMessage(Messages.get("main.error.properties.load"));
        }
    }

    @Override
    public void showVersionCheck(final Version appInfo, final Version version,
        final LocalDate date) {
        // The service may report from any thread, so formatting and the dialog are posted to the
        // event thread.
        EventQueue.invokeLater(() -> showVersionMessage(appInfo, version, date));
    }

    void showVersionMessage(final Version appInfo, final Version version,
        final LocalDate date) {
        final Version v1 = appInfo;
        final Version v2 = version;
        // The date is formatted in the medium localized style of the default locale.
        final String d = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        String msg;
        // A negative result is treated as a newer release being available; for example 2.3 against
        // 3.0 takes the "new" message because the major number rises, while 2.3 against 2.4 takes
        // "update". Zero gives "current", and a positive result gives "old", which quotes both
        // versions.
        final int ret = v1.compareVersions(v2);
        if (ret < 0) {
            if (v2.getMajor() > v1.getMajor()) {
                msg = Messages.get("main.message.version.new", v2, d);
            } else {
                msg = Messages.get("main.message.version.update", v2, d);
            }
        } else if (ret == 0) {
            msg = Messages.get("main.message.version.current", v1, d);
        } else {
            msg = Messages.get("main.message.version.old", v1, v2, d);
        }
        showInfoMessage(msg);
    }

    /**
     * Applies the preferences for UI purposes.
     * @param prefs the root {@link ConfigElement}
     */
    public void applyPreferences(final ConfigElement prefs) {
        // Unlike in the constructor, the address groups are applied on the calling thread here,
        // and the remote controller is updated on a separate thread.
        applySwitchboard(prefs);
        applySerialServer(prefs);
        applyAddressGroups(prefs);
        startRemoteInfo(prefs);
    }

    void startRemoteInfo(final ConfigElement prefs) {
        final RemoteManager controller = this.service.getController();
        // Each call starts a new daemon thread, so a pending update never keeps the JVM from
        // exiting.
        final Thread th = Threads.create("Remote info", () -> controller.updateFromSettings(prefs));
        th.setDaemon(true);
        th.start();
    }

    void applySerialServer(final ConfigElement prefs) {
        final NetworkSerial c = NetworkSerial.getInstance();
        // With a station that is not local, every server entry is removed and the preference
        // string is ignored.
        if (getTrainConfig().getSettings() == null
            || !getTrainConfig().getSettings().isLocal()) {
            c.clear();
            return;
        }
        // A missing server preference passes an empty string to configure.
        c.configure(prefs.getString("interface.serial.server", ""));
    }

    void applySwitchboard(final ConfigElement prefs) {
        final Switchboard diagram = getSwitchboardModel();
        // Grid and fit default to false when not set. setFlag returns a viewport that is stored
        // back, so both flags are applied with a single setViewport call.
        final Look look = (Look) prefs.get("switchboard.look",
            Look.getDefault());
        final boolean grid = prefs.getBoolean("switchboard.grid.default", false);
        final boolean fit = prefs.getBoolean("switchboard.zoom.fit.default",
            false);
        diagram.setViewport(diagram.getViewport()
            .setFlag(ZoomSetting.GRID, grid)
            .setFlag(ZoomSetting.FIT, fit));
        diagram.setLook(look);
    }

    void applyAddressGroups(final ConfigElement prefs) {
        // Each node is created when missing, so the lookups below always have a node to read from.
        applyLengthUnit(lengthUnit, prefs.getChild("general.length.unit", true));
        applySpeedUnit(speedUnit, prefs.getChild("general.speed.unit", true));
        applyIntSetting(accessoryGroup,
            prefs.getChild("interface.accessory.address.group", true));
        applyIntSetting(feedbackGroup,
            prefs.getChild("interface.feedback.address.group", true));
        applyIntSetting(blockGroup,
            prefs.getChild("interface.block.address.group", true));
        applyIntSetting(boosterGroup,
            prefs.getChild("interface.booster.address.group", true));
    }

    private static void applyIntSetting(final AbstractInfoFormatter pref,
        final ConfigElement node) {
        // A node without an integer value sets the state to -1.
        pref.setState(node.getIntValue(-1));
    }

    private void applyLengthUnit(final LengthUnitSetting pref,
        final ConfigElement node) {
        // A missing value falls back to the default unit's name before parsing. The parsed unit
        // goes to the decoder settings only when they are a TrainSink, and otherwise stays in the
        // UI setting alone.
        final LengthUnit value =
            LengthUnit.parse(node.getStringValueOrDefault(LengthUnit.defaultUnit.name()));
        pref.setUnit(value);
        final DecoderSettings model = getTrainModel().getDecoderSettings();
        if (model instanceof TrainSink) {
            final TrainSink sink = (TrainSink) model;
            sink.setEntry(value);
        }
    }

    private void applySpeedUnit(final SpeedUnitSetting pref,
        final ConfigElement node) {
        // Follows the same steps as applyLengthUnit, using setNode on the sink instead of
        // setEntry.
        final SpeedUnit value =
            SpeedUnit.parse(node.getStringValueOrDefault(SpeedUnit.DEFAULT.name()));
        pref.setUnit(value);
        final DecoderSettings model = getTrainModel().getDecoderSettings();
        if (model instanceof TrainSink) {
            final TrainSink sink = (TrainSink) model;
            sink.setNode(value);
        }
    }

    /**
     * Returns the settings.
     */
    public final SessionState getSettings() {
        return this.service.getHost().getSessionState();
    }

    /**
     * Returns the Service.
     * @return TrainService
     */
    public final TrainService getService() {
        return service;
    }

    /**
     * Returns the AppInfo.
     * @return the AppInfo
     */
    public AppInfo getAppInfo() {
        return service.getAppInfo();
    }

    /**
     * Finds the {@link ConfigElement} node for the specified path.
     * @param path the path
     * @param create whether the node is created when missing
     * @return ConfigElement, if found
     */
    public ConfigElement findPreference(final String path,
        final boolean create) {
        // With create set to false, a missing path is still passed through ConfigElement.of.
        return ConfigElement.of(properties.getNode(path, create));
    }

    /**
     * Finds the {@link ConfigElement} node in the preferences group for the
     * specified path.
     * @param path the path within the preferences group
     * @return the ConfigElement, created if needed; the group itself for an
     *         empty path
     */
    public ConfigElement getPreferenceGroup(final String path) {
        ConfigElement devNode = findPreference("preferences", true);
        if (path.length() > 0) {
            devNode = devNode.getChild(path, true);
        }
        return devNode;
    }

    /**
     * Returns the layout object.
     * @return the TimerDispatcher
     */
    public TimerDispatcher getLayout() {
        return this.layout;
    }

    public boolean isRunning() {
        // Reflects the service's readiness and keeps no state of its own.
        return this.service.isReady();
    }

    /**
     * Stops the service.
     */
    public void stopService() {
        // The service is reset before the project selection and the panels are cleared.
        this.service.reset();
        resetState();
    }

    /**
     * Loads the project.
     * @param flags the ImmutableSet of the kinds of items to keep
     */
    public void loadProject(final ImmutableSet<?> flags) {
        // Model items of the kinds in flags survive; then selection and panels are cleared as in
        // stopService.
        getTrainModel().resetExcept(flags);
        resetState();
    }

    private void resetState() {
        // Selecting FileLocation.NONE drops the current project selection.
        this.service.getHost().getProject().select(FileLocation.NONE);
        this.primaryController.reset();
        this.secondaryController.reset();
    }

    /**
     * Frees resources to prepare for shutting down the application.
     */
    public void shutdown() {
        // The layout and panels are released on the calling thread; the service is closed on a new
        // thread, so the caller does not wait on it.
        this.layout.clear();
        this.primaryController.close();
        this.secondaryController.close();
        Threads.create("Close thread", () -> getService().close()).start();
    }

    /**
     * Returns the TrainContext.
     * @return the TrainContext
     */
    public final TrainContext getTrainModel() {
        return this.service.getSoundRoute();
    }

    /**
     * Returns the TrainCallbacks.
     */
    public final StationFile getTrainConfig() {
        return this.service.getStationFile();
    }

    /**
     * Returns the switchboard.
     */
    public final Switchboard getSwitchboardModel() {
        return this.service.getSwitchboard();
    }

    /**
     * Returns the frame.
     */
    public final MonitorView getFrame() {
        return this.frame;
    }

    @Override
    public final ConfigElement getStore() {
        // Returns the frame's preferences, so it depends on the frame having been created.
        return this.frame.getPreferences();
    }

    /**
     */
    public final PanelState getPrimaryController() {
        return this.primaryController;
    }

    /**
     * Returns the TileHandler.
     * @return the TileHandler
     */
    public final TileHandler getSecondaryController() {
        return this.secondaryController;
    }

    @Override
    public final LengthUnitSetting getLengthUnitSetting() {
        return this.lengthUnit;
    }

    @Override
    public final SpeedUnitSetting getSpeedUnitSetting() {
        return this.speedUnit;
    }

    @Override
    public final SignalInfoFormatter getAccessoryGroupSetting() {
        return this.accessoryGroup;
    }

    @Override
    public final TrackInfoFormatter getFeedbackGroupSetting() {
        return this.feedbackGroup;
    }

    @Override
    public TrainInfoFormatter getBlockGroupSetting() {
        return this.blockGroup;
    }

    @Override
    public CrossingInfoFormatter getBoosterGroupSetting() {
        return this.boosterGroup;
    }

    /**
     * Imports data from a file.
     * @param file the file
     */
    public void importFile(final File file) {
        // On the event thread the work goes to an ImportTask; on any other thread the service
        // import and model update run directly.
        if (EventQueue.isDispatchThread()) {
            new ImportTask(this, "Import", file).execute();
        } else {
            importData(service.importFile(file), file);
        }
    }

    final void importData(final ImportData ir, final File file) {
        // A null or empty result gives an info message naming the file, and the model is left
        // unchanged.
        if (ir == null || ir.isEmpty()) {
            showInfoMessage(Messages.get("main.message.import.nothing",
                file.getName()));
        } else {
            getFrame().importIntoModel(ir, file);
        }
    }

    /**
     * Exports data to a file.
     * @param file the file
     */
    public void exportFile(final File file) {
        if (EventQueue.isDispatchThread()) {
            new ExportTask(this, "Export", file).execute();
        } else {
            exportData(file);
        }
    }

    void exportData(final File file) {
        final TrainContext train = getTrainModel();
        final DecoderSettings decoder = train.getDecoderSettings();
        // The same Scale is passed to the locomotive, wagon and block sections below.
        final Scale values = decoder.getSensor();
        final Grouping accessoryGrouping =
            getAccessoryGroupSetting().getGrouping();
        final Grouping feedbackGrouping =
            getFeedbackGroupSetting().getGrouping();
        final Grouping blockGrouping =
            getBlockGroupSetting().getGrouping();
        final Grouping boosterGrouping =
            getBoosterGroupSetting().getGrouping();
        // Starting at null lets the finally block close only an exporter that actually opened.
        CsvExporter csv = null;
        try {
            // Sections are written in a fixed order. A failure in open or in any section stops the
            // remaining sections and shows the exception message; a failed close shows a second
            // message.
            csv = CsvExporter.open(file, decoder.getScheduler(), decoder.getClock());
            csv.writeInterfaces(train.getInterfaces().getItems());
            csv.writeBoosters(train.getBoosterItems().getItems(), boosterGrouping);
            csv.writeFeedbacks(train.getRailItems().getItems(), feedbackGrouping);
            csv.writeAccessories(train.getTrackElements().getItems(), accessoryGrouping);
            csv.writeLocomotives(train.getLocomotives().getItems(), values);
            csv.writeWagons(train.getTrainVehicles().getItems(), values);
            csv.writeTrainTypes(train.getTrainTypes().getItems());
            csv.writeBlocks(train.getBlocks().getItems(), values,
                blockGrouping);
            csv.writeCars(train.getVehicleItems().getItems());
            csv.writeLanes(train.getLanes().getItems());
        } catch (Exception e1) {
            showErrorMessage(e1.getMessage());
        } finally {
            if (csv != null) {
                try {
                    csv.close();
                } catch (Exception e1) {
                    showErrorMessage(e1.getMessage());
                }
            }
        }
    }

    /**
     * Writes the project of the service to a project file.
     * @param cmd the ProjectFile
     */
    public void sendCommand(final ProjectFile cmd) {
        // Follows the same split as importFile: a CommandTask on the event thread, a direct write
        // elsewhere.
        if (EventQueue.isDispatchThread()) {
            new CommandTask(this, "Export", cmd).execute();
        } else {
            dispatchCommand(cmd);
        }
    }

    void dispatchCommand(final ProjectFile cmd) {
        getService().writeProject(cmd);
    }

    /**
     * Saves the current properties.
     */
    public void saveProperties() {
        final File file = service.getHostConfig().getPropertiesFile();
        // The project key is written only when the session has a project, so without one the
        // stored path keeps its previous value.
        if (getSettings().hasProject()) {
            final FileLocation project = this.service.getHost().getProject().getCurrent();
            if (project != null) {
                properties.setValue(PROJECT_PATH_KEY, project.getPath());
            } else {
                properties.setValue(PROJECT_PATH_KEY, "");
            }
        }
        // The frame state is stored under "frame.main", created if missing, before the file is
        // written, so it is part of the same save.
        frame.save(ConfigElement.of(properties.getNode("frame.main", true)));
        try {
            properties.save(file);
        } catch (IOException e1) {
            showErrorMessage(Messages.get("main.error.properties.save"));
        }
    }

    @Override
    public void showNotification(final Status e) {
        // Notifications arriving before the frame exists are dropped.
        final MonitorView f = getFrame();
        if (f != null) {
            if (EventQueue.isDispatchThread()) {
                f.showNotice(e);
            } else {
                EventQueue.invokeLater(() -> f.showNotice(e));
            }
        }
    }

    @Override
    public void onAdded(final String key) {
        logger.fine("Added " + key);
    }

    @Override
    public void onRemoved(final String key) {
        logger.fine("Removed " + key);
    }

    @Override
    public void onMessage(final Status message) {
        showNotification(message);
    }

    @Override
    public void showInfoMessage(final String msg) {
        invokeDialog(dialogs::showInfo, msg);
    }

    @Override
    public void showErrorMessage(final String msg) {
        invokeDialog(dialogs::showError, msg);
    }

    private void invokeDialog(final DialogMethod listener, final String msg) {
        // With no dialog helper, messages are dropped.
        if (dialogs != null) {
            final MonitorView f = getFrame();
            // On the event thread the dialog is shown at once. Off it, the call is posted to the
            // event thread when the frame exists; otherwise a helper thread waits for the
            // constructor to finish and then reads getFrame again.
            if (EventQueue.isDispatchThread()) {
                listener.invoke(f, msg);
            } else {
                if (f != null) {
                    EventQueue.invokeLater(() -> listener.invoke(f, msg));
                } else {
                    Threads
                        .start("DialogMessage", () -> {
                            try {
                                // do not access the frame before initialization is complete
                                initialized.await();
                                EventQueue.invokeLater(() -> listener.invoke(getFrame(), msg));
                            } catch (InterruptedException e1) {
                                // An interrupted wait only prints the stack trace, and that
                                // message is never shown.
                                e1.printStackTrace();
                            }
                        });
                }
            }
        }
    }

    @Override
    public DialogResult
        createDialog(final Component f, final String msg, final String title,
            final boolean withCancel) {
        // msg and title are message keys, resolved through Messages before display.
        final String m = Messages.get(msg);
        final String t = Messages.get(title);
        // Without a parent component the frame is used. withCancel picks three buttons instead of
        // two; the call blocks until the user answers, and the option code is mapped to a
        // DialogResult.
        final int r =
            JOptionPane.showConfirmDialog(f != null ? f : getFrame(), m, t,
                withCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
        return DialogResult.fromOption(r);
    }

    /**
     * Returns the Train document.
     * @return Train
     */
    public final Train2 getTrain() {
        // This getter and the three below read the document currently held by the frame's info
        // panel.
        return frame.getInfoPanel().getTrain();
    }

    /**
     * Returns the Locomotive document.
     * @return Locomotive
     */
    public final DecoderLocomotive getLocomotive() {
        return frame.getInfoPanel().getLocomotive();
    }

    /**
     * Returns the Wagon document.
     * @return Wagon
     */
    public final TrainVehicle getWagon() {
        return frame.getInfoPanel().getWagon();
    }

    /**
     * Returns the Vehicle document.
     * @return Vehicle
     */
    public final ControlledVehicle getVehicle() {
        return frame.getInfoPanel().getVehicle();
    }

    /**
     * Saves the specified model as document.
     * @param t the Item
     */
    public final void saveDocument(final ResourceItem t) {
        // The checks are else-if in this order, so an item matching more than one type is stored
        // only under the first matching type.
        if (t instanceof Train2) {
            final Train2 v = (Train2) t;
            // Only active items are stored; anything else, or an item of another type, is ignored.
            if (v.isActive()) {
                frame.getInfoPanel().setTrain(v);
            }
        } else if (t instanceof DecoderLocomotive) {
            final DecoderLocomotive v = (DecoderLocomotive) t;
            if (v.isActive()) {
                frame.getInfoPanel().setLocomotive(v);
            }
        } else if (t instanceof TrainVehicle) {
            final TrainVehicle v = (TrainVehicle) t;
            if (v.isActive()) {
                frame.getInfoPanel().setWagon(v);
            }
        } else if (t instanceof ControlledVehicle) {
            final ControlledVehicle v = (ControlledVehicle) t;
            if (v.isActive()) {
                frame.getInfoPanel().setVehicle(v);
            }
        }
    }

}

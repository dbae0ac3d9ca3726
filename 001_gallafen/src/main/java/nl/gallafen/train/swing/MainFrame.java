package nl.gallafen.train.swing;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import nl.gallafen.app.AppDetails;
import nl.gallafen.app.ComponentInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.network.NetworkSerial;
import nl.gallafen.file.FileLocation;
import nl.gallafen.license.LicenseManager;
import nl.gallafen.licensing.LicenseInfo;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.ViewFactory;
import nl.gallafen.swing.dialog.DialogHelper;
import nl.gallafen.swing.dialog.ProgressWindow;
import nl.gallafen.swing.format.ChangeNotifier;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.print.PageSource;
import nl.gallafen.swing.status.StatusBar;
import nl.gallafen.swing.unit.LengthUnitSetting;
import nl.gallafen.swing.unit.SpeedUnitSetting;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.application.TrainListener;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.layout.TimerDispatcher;
import nl.gallafen.train.settings.SettingsChannel;
import nl.gallafen.train.export.CsvExporter;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.Document;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.EventDispatcher;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.LocalSettingsHost;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainSet;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Layoutable;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.registration.Callbacks;
import nl.gallafen.train.remote.RemoteManager;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.editor5.AboutDialog;
import nl.gallafen.train.swing.board.BlinkPanel;
import nl.gallafen.train.swing.data.lists.TrainTypeFactoryList;
import nl.gallafen.train.swing.data.lists.TrainTypeList;
import nl.gallafen.train.swing.blink.SwingRunner;
import nl.gallafen.train.swing.blink.TileHandler;
import nl.gallafen.train.swing.view.TileModel;
import nl.gallafen.train.swing.formatters.ConnectionFormatter;
import nl.gallafen.train.swing.formatters.CrossingInfoFormatter;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.formatters.TrainInfoFormatter;
import nl.gallafen.train.swing.editor5.LanePropertiesPanel;
import nl.gallafen.train.swing.editor5.SwitchboardPanel3;
import nl.gallafen.train.swing.scroll.MenuState;
import nl.gallafen.train.swing.scroll.PanelState;
import nl.gallafen.train.swing.scroll.ScrollAccessoryDialogs;
import nl.gallafen.train.swing.settings.BoosterSetting;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.grouping.GroupingSetting;
import nl.gallafen.train.swing.settings.GroupSetting;
import nl.gallafen.train.swing.settings.IntSetting;
import nl.gallafen.train.swing.settings.Panel;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.item.Look;
import nl.gallafen.train.swing.icon.IconFactory;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.signal.PeriodicTicker;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Status;
import nl.gallafen.util.ProgressListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.concurrent.Threads;

/**
 * Main application frame.
 */
public final class MainFrame implements ViewFactory, TrainListener, MonitorHost, LabelProvider {

	/**
	 * Shared by the worker classes in this package so their log output sits under this frame's
	 * logger name.
	 */
	static final Logger log = Logger.getLogger(MainFrame.class.getName());

	public static final String PROJECT_PATH = "project.path";

	/**
	 * Assigned in the constructor once the service is initialized. Until then getApplicationControl() returns
	 * null, and showNotice skips its output.
	 */
	private final MonitorView control;
	private final DialogHelper messageBox;
	private final PanelState panelState;
	private final MenuState menuState;
	private final EnumFormatter lengthUnit = new EnumFormatter(LengthUnit.defaultUnit);
	private final NumberEnumFormatter speedUnit = new NumberEnumFormatter(SpeedUnit.DEFAULT);
	private final LengthUnitSetting lengthUnitSetting = new LengthUnitSetting(LengthUnit.defaultUnit);
	private final SpeedUnitSetting speedUnitSetting = new SpeedUnitSetting(SpeedUnit.DEFAULT);
	private final Panel accessoryGroup = new Panel();
	private final FeedbackSetting feedbackGroup = new FeedbackSetting();
	private final GroupSetting blockGroup = new GroupSetting();
	private final BoosterSetting boosterGroup = new BoosterSetting();
	/** Icons of item states, shared by the tables of this frame. */
	private final IconFactory iconSet = new IconFactory();
	private final SignalInfoFormatter signalFormatter = new SignalInfoFormatter();
	private final TrackInfoFormatter trackFormatter = new TrackInfoFormatter();
	private final CrossingInfoFormatter crossingFormatter = new CrossingInfoFormatter();
	private final TrainInfoFormatter trainFormatter = new TrainInfoFormatter();
	private final TrainSet trainSet = new TrainSet();
	private final ConnectionFormatter connectionFormatter = new ConnectionFormatter();

	private final PropertyStore properties;
	private final TrainService service;
	private final PeriodicTicker ticker;
	private final TimerDispatcher layoutTimer;

	/**
	 * Passes changed user settings on to the panels of the window.
	 */
	private final SettingsChannel settingsChannel = new SettingsChannel();

	/**
	 * Tells the tables of the window that the length or speed unit changed.
	 */
	private final ChangeNotifier changeNotifier = new ChangeNotifier(lengthUnit, speedUnit);

	/**
	 * The context of the running layout; null until a layout is opened or created.
	 */
	private TrainContext context;

	/** Handles the blocks of the switchboard tiles; null until one is set. */
	private TileModel primaryController;

	/** Handles the lanes of the switchboard tiles; null until one is set. */
	private TileHandler secondaryController;

	/** The train last selected in the editors, null when none is. */
	private Train2 selectedTrain;

	/** The locomotive last selected in the editors, null when none is. */
	private Locomotive selectedLocomotive;

	/** The locomotive last chosen in the speed panels, null when none is. */
	private DecoderLocomotive chosenLocomotive;

	/** The car last chosen in the speed panels, null when none is. */
	private ControlledVehicle selectedCar;

	/** The wagon last chosen in the editors, null when none is. */
	private TrainVehicle selectedWagon;

	/** The mode of the window; a locked window opens nothing on a plain click. */
	private FrameMode mode = FrameMode.NORMAL;

	/**
	 * Main application frame.
	 * @param properties application settings
	 * @param startupOptions user defined options
	 */
	public MainFrame(PropertyStore properties, PreferenceManager preferences, PlatformIntegration appWindow, StartupOptions startupOptions) {
		// Startup order matters. The service must exist before anything that reads the station
		// file, host or switchboard. Progress values rise 1, 10, 40, 70, 80, 90, 100 so the splash
		// bar only moves forward.
		final AppDetails info = preferences.getProductInfo();
		this.properties = properties;

		messageBox = new DialogHelper(Localizer.getInstance(), info.getTitle());

		final AboutDialog aboutDialog = new AboutDialog(ComponentInfo.of(info));
		final ProgressWindow progressWin = new ProgressWindow(null, aboutDialog.getSplashContent());

		final ProgressListener progress = progressWin.getProgress();
		progress.setProgress(1, "Starting application");
		// Builds and shows the splash on the event dispatch thread while service creation keeps
		// going on the calling thread.
		SwingUtil.runOnEdt(() -> {
			aboutDialog.updateVisibility(progressWin);
			progressWin.setName(info.getTitle());
			progressWin.showRelativeTo((Component) null);
		});

		progress.setProgress(10, "Create service");
		service = TrainService.create(preferences, startupOptions, this);
		// An empty path returns the "preferences" root node, created if it is missing.
		final ConfigElement prefs = getPreferencesNode("");

		final TrainSettings settings = (TrainSettings) service.getStationFile().getSettings();
		// This runs after the service is created because configureSerial reads the station
		// settings through the service.
		configureSerial(prefs);

		// The window is hidden, packed and shown again because setting the license text can change
		// the splash size. Address groups are applied here because they reach into the service
		// document.
		SwingUtil.runOnEdt(() -> {
			progressWin.setVisible(false);
			aboutDialog.setLicense(licenseInfo(settings));
			progressWin.pack();
			progressWin.setLocationRelativeTo(null);
			progressWin.setVisible(true);
			applyAddressGroups(prefs);
		});

		progress.setProgress(40, "Init service");
		service.initialize(startupOptions.getServiceOptions());
		setContext(service.getSoundRoute());

		// The node is looked up without creating it, so it can be null. An absent or false value
		// skips the update check.
		final ConfigElement check = prefs.getChild("general.updates.check", false);
		if (check != null && check.getBooleanValue(false)) {
			service.checkUpdates(false);
		}

		progress.setProgress(70, "Init dialogs");
		layoutTimer = new SwingRunner(service.getHost().getDocument().getAccessoryModel());
		// The window and its panels are built on the event dispatch thread: the look and feel
		// (Nimbus) is not safe to use from two threads while that thread paints the splash.
		control = SwingUtil.call(() -> new MonitorView(messageBox, this));
		ticker = new ScrollAccessoryDialogs(service.getHost().getDocument().getAccessoryModel());
		panelState = SwingUtil.call(() -> new SwitchboardPanel3(this));
		menuState = SwingUtil.call(() -> new LanePropertiesPanel(this));
		// This needs the switchboard from the initialized service, so it must come after
		// initialize().
		applySwitchboard(prefs);
		// The switchboard view shows a board for each tab the switchboard editor stores.
		getSwitchboard().addListener(this::showBoards);
		// A layout given on the command line was opened before this listener: show its boards now.
		showBoards(getSwitchboard());

		progress.setProgress(80, "Init frame");
		SwingUtil.runOnEdt(() -> {
			control.initialize();
			appWindow.setApplicationControl(control);
			appWindow.setSleepAllowed(false); // prevent sleep mode
		});

		// The control is registered as a listener only after it exists. Settings may be null, in
		// which case the defaults of the view are kept.
		service.getStationFile().addListener(control);
		if (settings != null) {
			control.applySettings(settings);
		}
		control.setController(service.getController());
		service.getRemoteInfo().updateFromSettings(prefs);

		progress.setProgress(90, "Load frame");
		SwingUtil.runOnEdt(() -> {
			// Bounds and layout are restored before the frame is shown and the fullscreen state
			// after, so it is applied to a realized window. The splash closes about one second
			// (1000 ms) after reaching 100.
			ConfigElement frame = getPreference("frame.main", false);
			control.load(frame);
			control.setVisible(true);
			control.loadFullscreen(frame);
			control.disposeModels();

			progress.setProgress(100, "Done");
			progressWin.closeAfter(1000);
		});

		runStartupActions();
	}

	/**
	 * The licence details the about dialog shows, taken from the station file's content: its
	 * serial number, the command station it is for and its expiry. The content holds no issue date
	 * and no holder's name. Without content, or without an expiry (the demo station), the dialog
	 * shows the program as unregistered.
	 */
	private static LicenseInfo licenseInfo(TrainSettings settings) {
		if (settings == null) {
			return null;
		}
		return new LicenseInfo(settings.getSerialNumber(), "", settings.getName(), null, settings.getExpiryDate());
	}

	/**
	 * Fires the enabled "SYSTEM_START" event unless the session suppresses startup actions. A
	 * missing or disabled event does nothing.
	 */
	private void runStartupActions() {
		SessionState state = getLayoutState();
		if (state.isStartupSuppressed()) {
			return;
		}

		Host host = getTrainState();
		StartupEvent event = host.getEvents().find("SYSTEM_START");
		if (event != null && event.isEnabled()) {
			event.fire();
		}
	}

	/**
	 * Load properties
	 * @param file selected preferences file
	 */
	public void loadProperties(File file) {
		// A failed load shows a localized error and leaves the current properties in place.
		try {
			properties.load(file);
		} catch (IOException e) {
			showError(Messages.getString("main.error.properties.load"));
		}
	}

	@Override
	public void showVersionCheck(Version current, Version latest, LocalDate releaseDate) {
		// This may be called from the service's update check on any thread, so the dialog is
		// posted to the event queue.
		EventQueue.invokeLater(() -> showVersionMessage(current, latest, releaseDate));
	}

	void showVersionMessage(Version current, Version latest, LocalDate releaseDate) {
		final String date = releaseDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
		final String message;

		// Message choice: older than latest with a higher major (for example 2.4 against 3.0) uses
		// the "new" template. A same-major gap (2.4 against 2.5) uses "update". Equal versions use
		// "current", and a newer local build uses "old".
		final int compare = current.compareVersions(latest);
		if (compare < 0) {
			final boolean upgrade = latest.getMajor() > current.getMajor();
			final String template = upgrade ? "main.message.version.new" : "main.message.version.update";
			message = Messages.getFormatted(template, latest, date);
		} else if (compare == 0) {
			message = Messages.getFormatted("main.message.version.current", current, date);
		} else {
			message = Messages.getFormatted("main.message.version.old", current, latest, date);
		}

		showInfo(message);
	}

	/**
	 * Apply global preferences.
	 * @param prefs preferences pointer
	 */
	public void applyPreferences(ConfigElement prefs) {
		applySwitchboard(prefs);
		configureSerial(prefs);
		applyAddressGroups(prefs);
		startRemoteInfo(prefs);
	}

	/**
	 * The remote info server is configured on a daemon thread so a slow configuration neither
	 * blocks the caller nor keeps the JVM alive at exit.
	 */
	void startRemoteInfo(ConfigElement prefs) {
		final RemoteManager server = service.getRemoteInfo();

		final Thread thread = Threads.create("Remote info",
				() -> server.updateFromSettings(prefs));
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * A non-local station clears the network serial handler's servers. A local one points it at the
	 * configured server, or at "" when the preference is unset.
	 */
	void configureSerial(ConfigElement prefs) {
		final NetworkSerial handler = NetworkSerial.getInstance();
		final boolean local = getTrainConfig().getSettings() != null && getTrainConfig().getSettings().isLocal();
		if (!local) {
			handler.clear();
		} else {
			handler.configure(prefs.get("interface.serial.server", ""));
		}
	}

	private void showBoards(Switchboard switchboard) {
		trainSet.setBoards(switchboard.getItems().map(o -> ((GridSource) o).toBoard()));
	}

	void applySwitchboard(ConfigElement prefs) {
		final Switchboard switchboard = getSwitchboard();

		// The look is stored as an object in the preferences. A missing entry falls back to the
		// default look.
		final Look look = prefs.get("switchboard.look", Look.getDefault());
		final boolean grid = prefs.getBoolean("switchboard.grid.default", false);
		final boolean fit = prefs.getBoolean("switchboard.zoom.fit.default", false);

		// apply options and look
		switchboard.setViewport(switchboard.getViewport().setFlag(ZoomSetting.GRID, grid)
									.setFlag(ZoomSetting.FIT, fit));
		switchboard.setLook(look);
	}

	/**
	 * Nodes are created when missing, so every setting below always receives an element and falls
	 * back to its own default.
	 */
	void applyAddressGroups(ConfigElement prefs) {
		applyLengthUnit(lengthUnit, prefs.getChild("general.length.unit", true));
		applySpeedUnit(speedUnit, prefs.getChild("general.speed.unit", true));
		applyIntSetting(accessoryGroup, prefs.getChild("interface.accessory.address.group", true));
		applyIntSetting(feedbackGroup, prefs.getChild("interface.feedback.address.group", true));
		applyIntSetting(blockGroup, prefs.getChild("interface.block.address.group", true));
		applyIntSetting(boosterGroup, prefs.getChild("interface.booster.address.group", true));
		// The monitor's formatters follow the accessory and feedback address groups.
		signalFormatter.setState(accessoryGroup.getValue());
		crossingFormatter.setState(accessoryGroup.getValue());
		trackFormatter.setState(feedbackGroup.getValue());
		trainFormatter.setState(blockGroup.getValue());
	}

	/**
	 * A missing or non-numeric value yields -1.
	 */
	private static void applyIntSetting(IntSetting listener, ConfigElement prefs) {
		listener.setValue(prefs.getIntValue(-1));
	}

	/**
	 * A missing name falls back to the default unit. The document only receives the unit when it
	 * is Layoutable. The formatter is always updated.
	 */
	private void applyLengthUnit(EnumFormatter listener, ConfigElement prefs) {
		final LengthUnit value = LengthUnit.parse(prefs.getStringValueOrDefault(LengthUnit.defaultUnit.name()));
		listener.setValue(value);
		lengthUnitSetting.setUnit(value);

		final Document document = getTrainState().getDocument();
		if (document instanceof Layoutable) {
			((Layoutable)document).setLengthUnit(value);
		}
	}

	private void applySpeedUnit(NumberEnumFormatter listener, ConfigElement prefs) {
		final SpeedUnit value = SpeedUnit.parse(prefs.getStringValueOrDefault(SpeedUnit.DEFAULT.name()));
		listener.setValue(value);
		speedUnitSetting.setUnit(value);

		final Document document = getTrainState().getDocument();
		if (document instanceof Layoutable) {
			((Layoutable)document).setSpeedUnit(value);
		}
	}

	/**
	 * Get session state.
	 * @return session state
	 */
	public final SessionState getLayoutState() {
		return getTrainState().getSessionState();
	}

	/**
	 * Get application service.
	 * @return service instance
	 */
	public final TrainService getService() {
		return service;
	}

	/**
	 * Get application information.
	 * @return application info
	 */
	public ComponentInfo getProject() {
		return service.getComponentInfo();
	}

	/**
	 * Get a properties node.
	 * @param key preference key
	 * @param createMissing whether to create node
	 * @return options element
	 */
	public ConfigElement getPreference(String key, boolean createMissing) {
		return ConfigElement.of(properties.getNode(key, createMissing));
	}

	/**
	 * Get user preferences. Missing nodes are created.
	 * @param path relative path, empty for the preferences root
	 * @return options element
	 */
	public ConfigElement getPreferencesNode(String path) {
		// Created on demand, so callers never receive null.
		ConfigElement user = getPreference("preferences", true);
		if (path.length() > 0) {
			user = user.getChild(path, true);
		}

		return user;
	}

	/**
	 * Get the ticker of the window's accessory views.
	 * @return the ticker
	 */
	public PeriodicTicker getTicker() {
		return ticker;
	}

	/**
	 * Check if the service is ready.
	 * @return true = ready
	 */
	public boolean isReady() {
		return service.isReady();
	}

	/**
	 * Reset layout to default state.
	 */
	public void resetLayout() {
		// After a reset or load the selection is cleared and the panel and menu state are reset so
		// they do not refer to the previous layout.
		service.reset();
		resetSwitchboardState();
	}

	/**
	 * Start a new layout; the items of the kinds given are kept from the current layout, the
	 * others are removed.
	 * @param keep kinds of items to keep
	 */
	public void createNew(Set keep) {
		getContext().resetExcept(keep);
		// The new layout has no file yet: the title drops the old name and Save asks for one.
		getContext().getProjectStore().clearKey(null);
		// The new layout's switchboard has only its main tab, empty.
		service.clearSwitchboard();
		resetSwitchboardState();
	}

	/**
	 * Load layout and available items.
	 * @param files selected project files
	 */
	public void loadProject(ImmutableList files) {
		service.load(files);
		resetSwitchboardState();
	}

	private void resetSwitchboardState() {
		final Host state = getTrainState();
		state.getProject().select(FileLocation.NONE);

		panelState.reset();
		menuState.reset();
	}

	/**
	 * Close dialogs and shut down the service in a background thread.
	 */
	public void shutdown() {
		// Dialogs and panels are closed on the calling thread. The service close runs on its own
		// thread so the caller is not blocked by it.
		ticker.removeAll();
		panelState.close();
		menuState.close();

		Threads.create("Close thread", () -> {
			getService().close();
			// The events of the closed service are delivered; then the event thread ends.
			EventDispatcher.shutdown();
		}).start();
	}

	/**
	 * Get train state.
	 * @return state
	 */
	public final Host getTrainState() {
		return service.getHost();
	}

	/**
	 * The device settings the serial ports are listed from: those of this machine.
	 */
	public LocalSettingsHost getSerialPorts() {
		return LocalSettingsHost.INSTANCE;
	}

	/**
	 * Get the context of the running layout.
	 * @return context, null while no layout runs
	 */
	public final TrainContext getContext() {
		return context;
	}

	/**
	 * As {@link #getContext()}.
	 * @return context, null while no layout runs
	 */
	public TrainContext getTrainContext() {
		return getContext();
	}

	/**
	 * Get the mode of the window.
	 * @return mode, never null
	 */
	public final FrameMode getMode() {
		return mode;
	}

	public final void setMode(FrameMode mode) {
		this.mode = mode;
	}

	/**
	 * Whether the running layout changed since it was last written.
	 * @return false while no layout runs
	 */
	public final boolean isModified() {
		return context != null && context.getProjectStore().isModified();
	}

	/**
	 * Get the manager of the licence the program runs under.
	 * @return licence manager of the service
	 */
	public final LicenseManager getLicenseManager() {
		return service.getState();
	}

	/**
	 * Get the callbacks that tell the panels of the licence the program runs under.
	 * @return licence callbacks of the licence manager
	 */
	public final Callbacks getCallbacks() {
		return new Callbacks(getLicenseManager());
	}

	/**
	 * Get the train last selected in the editors.
	 * @return selected train, null when none is
	 */
	public final Train2 getSelectedTrain() {
		return selectedTrain;
	}

	/**
	 * Select a train in the editors.
	 * @param train train to select, null for none
	 */
	public final void selectTrain(Train2 train) {
		this.selectedTrain = train;
	}

	/**
	 * Get the locomotive last selected in the editors.
	 * @return selected locomotive, null when none is
	 */
	public final Locomotive getSelectedLocomotive() {
		return selectedLocomotive;
	}

	/**
	 * Select a locomotive in the editors.
	 * @param locomotive locomotive to select, null for none
	 */
	public final void selectLocomotive(Locomotive locomotive) {
		this.selectedLocomotive = locomotive;
	}

	/**
	 * @return the locomotive last chosen in the speed panels, or null
	 */
	public final DecoderLocomotive getLocomotive() {
		return chosenLocomotive;
	}

	public final void setLocomotive(DecoderLocomotive locomotive) {
		this.chosenLocomotive = locomotive;
	}

	/**
	 * @return the car last chosen in the speed panels, or null
	 */
	public final ControlledVehicle getSelectedCar() {
		return selectedCar;
	}

	public final void setSelectedCar(ControlledVehicle car) {
		this.selectedCar = car;
	}

	/**
	 * Makes the car the one chosen last, as a selection in a car list does.
	 */
	public final void selectVehicle(ControlledVehicle car) {
		setSelectedCar(car);
	}

	/**
	 * @return the wagon last chosen in the editors, or null
	 */
	public final TrainVehicle getWagon() {
		return selectedWagon;
	}

	public final void setWagon(TrainVehicle wagon) {
		this.selectedWagon = wagon;
	}

	/**
	 * Keeps an item accepted in an editor as the one chosen last of its kind; an item of another
	 * kind is not kept.
	 * @param item the accepted item
	 */
	public final void selectItem(ResourceItem item) {
		// An active train, locomotive or wagon is also shown in the vehicle control panel.
		if (item instanceof Train2) {
			selectTrain((Train2) item);
			if (((Train2) item).isActive()) control.getTrainCarTabs().setTrainSettings((Train2) item);
		} else if (item instanceof DecoderLocomotive) {
			setLocomotive((DecoderLocomotive) item);
			if (((DecoderLocomotive) item).isActive()) control.getTrainCarTabs().setTrainConfig((DecoderLocomotive) item);
		} else if (item instanceof TrainVehicle) {
			setWagon((TrainVehicle) item);
			if (((TrainVehicle) item).isActive()) control.getTrainCarTabs().setTrainState((TrainVehicle) item);
		} else if (item instanceof ControlledVehicle) {
			setSelectedCar((ControlledVehicle) item);
		}
	}

	/**
	 * Get the feedback manager of the running layout.
	 * @return feedback manager of the context
	 */
	public final FeedbackManager2 getFeedbackManager() {
		return context.getFeedbackManager();
	}

	/**
	 * Get the item stores of the running layout.
	 */
	public final ContextStores getModel() {
		return new ContextStores(context);
	}

	/**
	 * Set the context of the layout that was opened or created.
	 * @param context layout context, null when the layout is closed
	 */
	public final void setContext(TrainContext context) {
		this.context = context;
	}

	/**
	 * Returns the handler of the switchboard's block tiles.
	 * @return the handler, null while none is set
	 */
	public final TileModel getPrimaryController() {
		return primaryController;
	}

	/**
	 * Returns the handler of the switchboard's lane tiles.
	 * @return the handler, null while none is set
	 */
	public final TileHandler getSecondaryController() {
		return secondaryController;
	}

	/**
	 * Get train configuration.
	 * @return layout configuration
	 */
	public final StationFile getTrainConfig() {
		return service.getStationFile();
	}

	/**
	 * Get current switchboard diagram.
	 * @return switchboard instance
	 */
	public final Switchboard getSwitchboard() {
		return service.getSwitchboard();
	}

	/**
	 * Get the look of the switchboard, which the tables of the layout follow.
	 * @return switchboard look
	 */
	public final Look getTheme() {
		return getSwitchboard().getLook();
	}

	/**
	 * Get the icons the tables show for the states of the layout's items.
	 */
	public final IconFactory getIconSet() {
		return iconSet;
	}

	/**
	 * Get train control view.
	 * @return application control
	 */
	public final MonitorView getApplicationControl() {
		return control;
	}

	/**
	 * Get the document to print: the switchboard shown now.
	 * @return print document, null while no switchboard is shown
	 */
	public PageSource getPrintDocument() {
		BlinkPanel board = control != null ? control.getSwitchboard() : null;
		return board != null ? new SwitchboardPrintDocument(board) : null;
	}

	/**
	 * Get current status bar.
	 * @return status bar view
	 */
	@Override
	public final StatusBar getStatusBar() {
		return control.getStatusBar();
	}

	/**
	 * Get panel state.
	 * @return panel state
	 */
	public final PanelState getPanelState() {
		return panelState;
	}

	/**
	 * Get menu state.
	 * @return menu state
	 */
	public final MenuState getMenuState() {
		return menuState;
	}

	/**
	 * Get length unit settings.
	 * @return format settings
	 */
	@Override
	public final EnumFormatter getRenderer() {
		return lengthUnit;
	}

	/**
	 * Get speed unit settings.
	 * @return format settings
	 */
	@Override
	public final NumberEnumFormatter getStyle() {
		return speedUnit;
	}

	/**
	 * Get the train types of the layout, through which the editors create new train types.
	 * @return train types of the layout
	 */
	public final TrainTypeList getTrainTypes() {
		return new TrainTypeFactoryList(getContext().getTrainTypeFactory());
	}

	/**
	 * Get the unit the editors show distances in: the length unit chosen in the preferences.
	 */
	public final nl.gallafen.train.measure.LengthUnit getDistanceUnit() {
		return nl.gallafen.train.measure.LengthUnit.parse(lengthUnitSetting.getUnit().name());
	}

	/**
	 * Get the length unit the editors show lengths in.
	 */
	public final LengthUnitSetting getLengthUnitSetting() {
		return lengthUnitSetting;
	}

	/**
	 * Get the speed unit the editors show speeds in.
	 */
	public final SpeedUnitSetting getSpeedUnitSetting() {
		return speedUnitSetting;
	}

	/**
	 * Get the timer that ticks the accessory panels of the layout on the event dispatch thread.
	 */
	public final TimerDispatcher getLayout() {
		return layoutTimer;
	}

	public final SettingsChannel getSettingsChannel() {
		return settingsChannel;
	}

	public final ChangeNotifier getChangeNotifier() {
		return changeNotifier;
	}

	/**
	 * Get accessory address group setting.
	 * @return accessory address group
	 */
	@Override
	public final Panel getViewSettings() {
		return accessoryGroup;
	}

	/**
	 * Get accessory address group setting, as {@link #getViewSettings()}.
	 * @return accessory address group
	 */
	public final Panel getAccessoryGroupSetting() {
		return accessoryGroup;
	}

	/**
	 * Get accessory address group setting, as {@link #getViewSettings()}; the selectors of the
	 * editors show their addresses by it.
	 * @return accessory address group
	 */
	public final Panel getSettings() {
		return accessoryGroup;
	}

	/**
	 * Get accessory address group setting as the editors read it: the grouping they fall back on.
	 * @return accessory address grouping
	 */
	public final GroupingSetting getGroupingSetting() {
		return new GroupingSetting(accessoryGroup);
	}

	/**
	 * Get feedback address group setting.
	 * @return feedback address group
	 */
	@Override
	public final FeedbackSetting getNameProvider() {
		return feedbackGroup;
	}

	/**
	 * Get block address group setting.
	 * @return block address group
	 */
	@Override
	public GroupSetting getTrackStyle() {
		return blockGroup;
	}

	/**
	 * Get booster address group setting.
	 * @return booster address group
	 */
	@Override
	public BoosterSetting getLabelStyle() {
		return boosterGroup;
	}

	/**
	 * Get the formatter of signal descriptions, following the accessory address group.
	 */
	public final SignalInfoFormatter getSignalFormatter() {
		return signalFormatter;
	}

	/**
	 * Get the formatter of feedback descriptions, following the feedback address group.
	 * @return feedback formatter
	 */
	public final TrackInfoFormatter getTrackFormatter() {
		return trackFormatter;
	}

	/**
	 * Get the formatter of crossing descriptions, following the accessory address group.
	 */
	public final CrossingInfoFormatter getCrossingFormatter() {
		return crossingFormatter;
	}

	/**
	 * Get the formatter of the sides that transfer table connections lead to.
	 */
	public final ConnectionFormatter getConnectionFormatter() {
		return connectionFormatter;
	}

	@Override
	public final TrackInfoFormatter getRailItemFormatter() {
		return trackFormatter;
	}

	@Override
	public final SignalInfoFormatter getTrackElementFormatter() {
		return signalFormatter;
	}

	@Override
	public final TrainInfoFormatter getBlockFormatter() {
		return trainFormatter;
	}

	@Override
	public final CrossingInfoFormatter getAccessoryFormatter() {
		return crossingFormatter;
	}

	/**
	 * Get the boards shown by the switchboard panel, with their file flags and status.
	 */
	public final TrainSet getTrainSet() {
		return trainSet;
	}

	/**
	 * Read data from file. On the event dispatch thread the import runs in the background.
	 * @param file data file
	 */
	public void importFile(File file) {
		// On the event dispatch thread the file is read by a worker to keep the UI responsive. On
		// other threads it is read directly.
		if (EventQueue.isDispatchThread()) {
			new ImportFileWorker(this, "Import", file).execute();
		} else {
			handleImport(service.importFile(file), file);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	final void handleImport(ImportData importData, File file) {
		// A null or empty result tells the user nothing was imported, naming the file.
		if (importData == null || importData.isEmpty()) {
			showInfo(Messages.getFormatted("main.message.import.nothing", file.getName()));
		} else {
			getApplicationControl().importIntoModel(importData, file);
		}
	}

	/**
	 * Write data to file. On the event dispatch thread the export runs in the background.
	 * @param file data file
	 */
	public void exportFile(File file) {
		if (EventQueue.isDispatchThread()) {
			new ExportWorker(this, "Export", file).execute();
		} else {
			writeExport(file);
		}
	}

	/**
	 * The four address groups are read before the exporter is opened. They shape how boosters,
	 * feedbacks, accessories and blocks are written; lengths and speeds are written in the units of
	 * the layout's settings. Each kind of item goes into a CSV file of its own in the export file.
	 */
	void writeExport(File file) {
		final TrainContext train = getContext();
		final DecoderSettings decoder = train.getDecoderSettings();
		final Scale values = decoder.getSensor();

		final Grouping view = getViewSettings().getGroup();
		final Grouping feedbacks = getNameProvider().getGroup();
		final Grouping tracks = getTrackStyle().getGroup();
		final Grouping labels = getLabelStyle().getGroup();

		// The exporter is always closed when it was created. Every failure, including a failed
		// close, is reported through showError with the exception message instead of being thrown.
		CsvExporter writer = null;
		try {
			writer = CsvExporter.open(file, decoder.getScheduler(), decoder.getClock());
			writer.writeInterfaces(train.getInterfaces().getItems());
			writer.writeBoosters(train.getBoosterItems().getItems(), labels);
			writer.writeFeedbacks(train.getRailItems().getItems(), feedbacks);
			writer.writeAccessories(train.getTrackElements().getItems(), view);
			writer.writeLocomotives(train.getLocomotives().getItems(), values);
			writer.writeWagons(train.getTrainVehicles().getItems(), values);
			writer.writeTrainTypes(train.getTrainTypes().getItems());
			writer.writeBlocks(train.getBlocks().getItems(), values, tracks);
			writer.writeCars(train.getVehicleItems().getItems());
			writer.writeLanes(train.getLanes().getItems());
		} catch (Exception e) {
			this.showError(e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					this.showError(e.getMessage());
				}
			}
		}
	}

	/**
	 * Save {@link ProjectFile}. On the event dispatch thread the export runs in the background.
	 * @param projectFile project to write
	 */
	public void exportDocument(ProjectFile projectFile) {
		if (EventQueue.isDispatchThread()) {
			new ProjectExportWorker(this, "Export", projectFile).execute();
		} else {
			writeDocument(projectFile);
		}
	}

	void writeDocument(ProjectFile projectFile) {
		getService().writeProject(projectFile);
	}

	/**
	 * Save and write properties to file.
	 */
	public void saveProperties() {
		File file = service.getHostConfig().getPropertiesFile();

		// PROJECT_PATH is only touched when the session has a project. With no current file it is
		// set to "" so a stale path is not reused on the next start.
		SessionState state = getLayoutState();
		if (state.hasProject()) {
			Host host = getTrainState();
			FileLocation projectFile = host.getProject().getCurrent();
			if (projectFile != null) {
				properties.setValue(PROJECT_PATH, projectFile.getPath());
			} else {
				properties.setValue(PROJECT_PATH, "");
			}
		}

		// The frame state is stored before saving so the written file includes the current window
		// bounds and layout.
		control.save(ConfigElement.of(properties.getNode("frame.main", true)));
		try {
			properties.save(file);
		} catch (IOException e) {
			showError(Messages.getString("main.error.properties.save"));
		}
	}

	/**
	 * Show console message.
	 * @param notice notice to print
	 */
	@Override
	public void showNotice(Status notice) {
		// Null before the constructor has created the view. Notices sent that early are dropped.
		final MonitorView consoleView = getApplicationControl();
		if (consoleView != null) {
			if (EventQueue.isDispatchThread()) {
				consoleView.setStatus(notice);
			} else {
				EventQueue.invokeLater(() -> consoleView.setStatus(notice));
			}
		}
	}

	/**
	 * Show a message to acknowledge, as an information message.
	 * @param message message text
	 */
	public void showMessage(String message) {
		showInfo(message);
	}

	/**
	 * Show an information message.
	 * @param key message text
	 */
	@Override
	public void showInfo(String key) {
		// Callable from any thread. Off the event dispatch thread the dialog is queued instead of
		// shown directly.
		final DialogHelper helper = this.messageBox;
		if (helper != null) {
			final MonitorView parent = getApplicationControl();
			if (EventQueue.isDispatchThread()) {
				helper.showInfo(parent, key);
			} else {
				EventQueue.invokeLater(() -> helper.showInfo(parent, key));
			}
		}
	}

	/**
	 * Show an error message.
	 * @param key message text
	 */
	@Override
	public void showError(String key) {
		final DialogHelper helper = this.messageBox;
		if (helper != null) {
			final MonitorView parent = getApplicationControl();
			if (EventQueue.isDispatchThread()) {
				helper.showError(parent, key);
			} else {
				EventQueue.invokeLater(() -> helper.showError(parent, key));
			}
		}
	}

	/**
	 * Open localized confirm dialog.
	 * @param parent parent component
	 * @param message message bundle key
	 * @param title title bundle key
	 * @param confirm whether to offer a cancel option
	 * @return dialog result
	 */
	@Override
	public DialogResult createDialog(Component parent, String message, String title, boolean confirm) {
		final String template = Messages.getString(message);
		final String caption = Messages.getString(title);
		// With confirm set, a cancel button is offered in addition to yes and no.
		final int option = (confirm) ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;

		// A null parent falls back to the main view so the dialog is centered on the application.
		final int result = JOptionPane.showConfirmDialog(parent != null ? parent : getApplicationControl(), template, caption, option);
		return DialogResult.fromOption(result);
	}

	/**
	 * Get current decoder.
	 * @return decoder
	 */
	public final Decoder getDecoder() {
		return control.getRegistry().getDecoder();
	}

	/**
	 * Get current locomotive.
	 * @return locomotive
	 */
	public final Locomotive getCurrentLocomotive() {
		return control.getRegistry().getLocomotive();
	}

	/**
	 * Get current accessories.
	 * @return accessories
	 */
	public final Accessories getAccessories() {
		return control.getRegistry().getAccessories();
	}

	/**
	 * Get current car.
	 * @return car
	 */
	public final Accessory2 getCar() {
		return control.getRegistry().getSignal();
	}

	/**
	 * Register message item.
	 * @param item item to register
	 */
	public final void registerItem(Item2 item) {
		// Only active items are registered and inactive ones are ignored. The first matching type
		// wins, so a class that implements more than one of these types is registered only under
		// the earliest check.
		if (item instanceof Decoder) {
			final Decoder decoder = (Decoder) item;
			if (decoder.getMode().isEnabled()) {
				control.getRegistry().add(decoder);
			}
		} else if (item instanceof Locomotive) {
			final Locomotive loco = (Locomotive) item;
			if (loco.isEnabled()) {
				control.getRegistry().add(loco);
			}
		} else if (item instanceof Accessories) {
			final Accessories accessories = (Accessories) item;
			if (accessories.isActive()) {
				control.getRegistry().add(accessories);
			}
		} else if (item instanceof Accessory2) {
			final Accessory2 accessory = (Accessory2) item;
			if (accessory.isActive()) {
				control.getRegistry().add(accessory);
			}
		}
	}
}

/*
 * Acts as the application's central controller. The constructor reads preferences, picks the
 * locale, loads the licence, builds the control unit, frame and switchboard, reports progress to a
 * splash window and may load the last project. Loading, importing, saving and exporting move
 * layout data between XML files and the control unit, switchboard and train list; saves are
 * serialized on the event thread into a buffer before the file is replaced. Two fields guarded by
 * this track the open file (currentState) and a load in progress (pendingState). Messages and
 * status from any thread reach the event thread through small task objects, and a startup latch
 * keeps project loads from starting before the constructor allows them.
 */
package nl.gallafen.train.swing;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.time.ZoneOffset;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.app.AboutInfo;
import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.app.ReleaseProperties;
import nl.gallafen.app.Version;
import nl.gallafen.util.Language;
import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.common.Platform;
import nl.gallafen.common.Reporter;
import nl.gallafen.common.Status;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.geom.EncodedXmlWriter;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.io.FileTransfer;
import nl.gallafen.license.LicenseStatus;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.UserInterface;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.print.PrintableDocument;
import nl.gallafen.swing.dialog2.ContentWindow;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.layout2.ConfigHandler;
import nl.gallafen.train.layout2.LicenseException;
import nl.gallafen.train.layout2.TrainControlParser;
import nl.gallafen.train.layout2.TrainControlParser2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.DriveSettings;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.NetworkMode;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrackSets;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.layout.SocketConnection;
import nl.gallafen.train.swing.editor3.AboutPanel;
import nl.gallafen.train.swing.editor3.BlockPanel2;
import nl.gallafen.train.swing.format.BaseValueFormatter;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.BlockController;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.preferences.NetworkSettingsPanel;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.board.ItemSelection;
import nl.gallafen.train.swing.switchboard.SwitchboardView;
import nl.gallafen.train.swing.switchboard.SwitchboardWriter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TrainController implements UserInterface, AppContext, TrainDataAccess, DisplayContext {

	/**
	 * Package-visible so that the worker and task classes of this package log under the
	 * controller's name.
	 */
	static final Logger LOGGER = Logger.getLogger(TrainController.class.getName());

	/**
	 * These two keys hold the last project's path and entry name; saveProperties writes them and
	 * loadProjectAtStartup reads them.
	 */
	private static final String PROJECT_FILE_KEY = "project.file";
	private static final String PROJECT_FILE_SUB_KEY = "project.file.sub";
	/**
	 * Used both as the charset of the saved file and as the encoding name handed to the XML
	 * writer.
	 */
	private static final String ENCODING = "UTF-8";

	private final nl.gallafen.train.layout.Controller controlUnit;
	private final TrainControlFrame frame;
	private final MessageDialogs statusView;
	private final ItemSelection switchboard;
	private final BlockController actions;
	private final PreferenceManager fileLocator;
	private final CentralLoader config;
	private final AboutInfo appInfo;
	/**
	 * Backs all settings: getPreferences reads below its preferences node, and saveProperties also
	 * stores the last project and the frame state in it.
	 */
	private final PropertyStore preferences = new PropertyStore();
	/**
	 * Guarded by this and changed only through setState, which also refreshes the frame's title.
	 */
	private ProjectFile currentState = ProjectFile.NONE;
	/**
	 * Non-empty while a project load is running; isBusy reports on it and endLoading clears it.
	 */
	private ProjectFile pendingState = ProjectFile.NONE;
	/**
	 * Counted down once, inside the constructor's synchronized block; ProjectLoader waits on it
	 * and then locks it, so no load can start before the constructor reaches that block.
	 */
	private final CountDownLatch startupLatch = new CountDownLatch(1);
	private final DriveSettings trainList = new DriveSettings();
	private final FloatUnitFormatter lengthUnits;
	private final DecimalUnitFormatter speedUnits;
	private final TrainFormatter accessoryGroups;
	private final ItemFormatter feedbackGroups;
	private final InfoFormatter blockGroups;
	private final RemoteControlManager serverLink;

	public TrainController(ConnectionSettings connection, Locale locale) {

		lengthUnits = new FloatUnitFormatter(LengthUnit.DEFAULT);
		speedUnits = new DecimalUnitFormatter(SpeedUnit.DEFAULT);
		accessoryGroups = new TrainFormatter();
		feedbackGroups = new ItemFormatter();
		blockGroups = new InfoFormatter();

		final ApplicationInfo versionInfo = ApplicationInfo.getInstance();

		appInfo = new AboutInfo(versionInfo.getName(), versionInfo.getVersion(), versionInfo.getBuiltDateTime(), versionInfo.getYear());
		fileLocator = PreferenceManager.forProduct(versionInfo.getName());

		// Load the properties file

		this.loadProperties();

		// Read before the locale is chosen because the language code is stored in the preferences.
		final ConfigElement rootConfig = this.getPreferences("");

		// Set the locale, from the preferences if none is given
		if (locale == null) {
			// Only reached when the caller passes no locale; the stored general.language code then
			// decides.
			locale = Language.fromCode(rootConfig.getString("general.language", "")).getLocale();
		}
		Localizer.forLocale(locale);

		// Until this line statusView is null, so a failure reported by loadProperties above shows
		// no dialog.
		statusView = new MessageDialogs(Localizer.getInstance(), appInfo.getTitle());

		config = new CentralLoader(fileLocator.getLicenseFile());

		// The status is kept to show on the frame later; the central may be null, and
		// createControlUnit then uses no network mode at all.
		final LicenseStatus licenseStatus = config.loadLicense();
		final Central central = (Central) config.getLicense();

		appInfo.setCentral(central);

		final AboutPanel aboutPanel = new AboutPanel(appInfo);
		final ContentWindow startupFrame = new ContentWindow(null, aboutPanel.getComponent());

		final Reporter reporter = startupFrame.getModel();

		// The first argument rises through the constructor, from 1 up to 90, as the progress shown
		// in the splash window.
		reporter.report(1, "Starting application");

		// Off the event thread this blocks until the splash is shown, because runOnEventThread
		// waits with invokeAndWait.
		this.runOnEventThread(new WindowShower(this, startupFrame, versionInfo));

		reporter.report(10, "Load properties");

		// Needs the formatters created at the top; applySettings calls it again when preferences
		// change.
		this.applyUnitSettings(rootConfig);

		// Create the control unit

		controlUnit = this.createControlUnit(connection, central);

		config.setControlUnit(controlUnit);

		if (central != null) {
			this.controlUnit.setCentral(central);
		}

		this.controlUnit.setContext(this);

		// Initialize the frame

		final TrainControlFrame mainFrame = new TrainControlFrame(statusView, this);

		// Assigned before setState below because applyState reads the frame through getFrame;
		// messages shown earlier, such as a connection error from createControlUnit, get a null
		// parent.
		frame = mainFrame;

		this.setState(connection.getStatus());

		reporter.report(30, "Init dialogs");

		actions = new BlockPanel2(this);

		switchboard = new ItemSelection();

		switchboard.addBoard(new DefaultBoard(Messages.get("switchboard.tab.main")));

		// Must follow the creation of switchboard, which it configures.
		this.applyDisplaySettings(rootConfig);

		reporter.report(40, "Init frame");

		this.runOnEventThread(new ApplicationAttachTask(this, mainFrame, connection));

		config.addListener(mainFrame);

		if (central != null) {
			frame.onCentralLoaded(central);
		}

		frame.showLicenseStatus(licenseStatus);

		reporter.report(50, "Init control unit");

		controlUnit.save();

		reporter.report(70, "Load project");

		// Holding the latch's monitor while counting down keeps a ProjectLoader on another thread
		// from loading until this block ends. The startup load itself runs inside the block, since
		// loadProject off the event thread calls the loader directly and the monitor is
		// re-entrant.
		synchronized (startupLatch) {
			startupLatch.countDown();

			// No startup load when the control unit is already running or when a load is already
			// pending.
			if (!controlUnit.isRunning() && !this.isBusy()) {
				this.loadProjectAtStartup(connection);
			}
		}

		reporter.report(90, "Load settings");

		serverLink = new RemoteControlManager(this);

		// Queued rather than run here, so the constructor returns without waiting for the main
		// window.
		EventQueue.invokeLater(new ShowMainWindowTask(this, mainFrame, reporter, startupFrame));
		startUpdateCheck(versionInfo);
	}

	/**
	 * Runs the task inline on the event thread, since invokeAndWait throws when called from it;
	 * otherwise blocks until the task is done. Failures are only printed, so callers carry on
	 * either way.
	 */
	private void runOnEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing unless general.updates.check is true; the thread is a daemon so it does not
	 * keep the JVM alive at exit.
	 */
	private void startUpdateCheck(final ApplicationInfo versionInfo) {
		final ConfigElement check = this.getPreferences("general.updates.check");
		if (check.getBooleanValue(false)) {
			final Thread thread = new Thread(new CallbackTask(this, versionInfo), "Updates Check");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Runs on the update thread and shows a message only when both versions are known and the
	 * local one compares lower than the remote one. A network failure is only logged at CONFIG
	 * level.
	 */
	void checkForUpdates(final ApplicationInfo versionInfo) {
		final String repo = versionInfo.getName();
		final ReleaseProperties fetcher = new ReleaseProperties(repo, versionInfo.getVersion());
		try {
			fetcher.load();
			final Version remote = fetcher.releaseVersion();
			if (remote != null) {
				final Version local = versionInfo.getVersion();
				if (local != null && local.compareTo(remote) < 0) {
					// The release date is taken as midnight UTC of that day before it is handed to
					// the event thread.
					final Date date = Date.from(fetcher.releaseDate().atStartOfDay(ZoneOffset.UTC).toInstant());
					SwingUtilities.invokeLater(new DatedCallbackTask(this, remote, date));
				}
			}
		} catch (IOException e) {
			LOGGER.config("Could not retrieve version info over network: " + e);
		}
	}

	void showNewVersionMessage(final Version label, final Date date) {
		final DateFormat dateFormat = DateFormat.getDateInstance();
		// Formatting in GMT keeps the day shown equal to the release day; in a zone behind UTC,
		// midnight UTC would otherwise fall on the previous date.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		final String dateString = dateFormat.format(date);
		this.showInfo(Messages.get("main.message.version.new", label, dateString));
	}

	@Override
	public void applySettings(ConfigElement prefs) {
		this.applyDisplaySettings(prefs);
		this.applyUnitSettings(prefs);
		// serverLink is assigned last in the constructor, so this works only once construction has
		// finished.
		serverLink.applyConfig();
	}

	void applyDisplaySettings(ConfigElement prefs) {
		// Both flags default to false, and the look to SwitchboardLook.DEFAULT, when their keys
		// are absent.
		final boolean gridVisible = prefs.getBoolean("switchboard.grid.default", false);
		final boolean gridLock = prefs.getBoolean("switchboard.zoom.fit.default", false);
		final SwitchboardLook look = prefs.getEnum("switchboard.look", SwitchboardLook.DEFAULT);
		switchboard.setVisible(gridVisible);
		switchboard.setLocked(gridLock);
		switchboard.setMode(look);
	}

	void applyUnitSettings(final ConfigElement prefs) {
		// Each child lookup passes true, as getPreferences does; unset values fall back to the
		// defaults in the apply methods below.
		this.applyLengthUnit(lengthUnits, prefs.getChild("general.length.unit", true));
		this.applySpeedUnit(speedUnits, prefs.getChild("general.speed.unit", true));
		this.applyIntSetting(accessoryGroups, prefs.getChild("interface.accessory.address.group", true));
		this.applyIntSetting(feedbackGroups, prefs.getChild("interface.feedback.address.group", true));
		this.applyIntSetting(blockGroups, prefs.getChild("interface.block.address.group", true));
	}

	private void applyIntSetting(BaseValueFormatter widget, final ConfigElement configElement) {
		// -1 is passed when the group setting holds no integer value.
		widget.setDirection(configElement.getIntValue(-1));
	}

	private void applyLengthUnit(final FloatUnitFormatter widget, final ConfigElement configElement) {
		// An unset unit falls back to the default's enum name before it is parsed.
		widget.setToUnit(LengthUnit.parse(configElement.getStringValueOrDefault(LengthUnit.DEFAULT.name())));
	}

	private void applySpeedUnit(final DecimalUnitFormatter widget, final ConfigElement configElement) {
		widget.setToUnit(SpeedUnit.fromString(configElement.getStringValueOrDefault(SpeedUnit.DEFAULT.name())));
	}

	private void loadProjectAtStartup(final ConnectionSettings connection) {
		// A project given by the connection wins; otherwise the path and entry stored by
		// saveProperties are used, and nothing loads when neither exists.
		ProjectFile closestFile = connection.getStatus();
		if (closestFile.isEmpty()) {
			final String name = preferences.getValue(PROJECT_FILE_KEY);
			if (name != null) {
				final String entry = preferences.getValue(PROJECT_FILE_SUB_KEY);
				closestFile = ProjectFile.of(name, entry);
			}
		}
		if (!closestFile.isEmpty()) {
			this.loadProject(closestFile);
		}
	}

	void startStatusTimer(final ContentWindow window, int delay) {
		// Fires every 1000 ms; the listener is given both the timer and the window.
		final Timer timer = new Timer(1000, null);
		timer.addActionListener(new CloseDialogListener(this, timer, window));
		timer.start();
	}

	public boolean isConnected() {
		return controlUnit.isRunning();
	}

	private Scheduler getTaskRunner() {
		// Loads started on the event thread are handed to this scheduler from the control unit's
		// resources.
		return controlUnit.getResources().getModel();
	}

	@Override
	public AboutInfo getVersionInfo() {
		return appInfo;
	}

	@Override
	public ConfigElement getSettings(String key, boolean canBeNull) {
		return ConfigElement.of(preferences.getNode(key, canBeNull));
	}

	@Override
	public ConfigElement getPreferences(String key) {
		// All preference keys live below the root node preferences; an empty key returns that
		// root, while for example network.mode returns its child.
		ConfigElement preferences = ConfigElement.of(this.preferences.getNode("preferences", true));
		if (key.length() > 0) {
			preferences = preferences.getChild(key, true);
		}
		return preferences;
	}

	private NetworkMode resolveNetworkMode(ConnectionSettings connection) {
		// A mode given on the connection wins; otherwise the network.mode preference applies, with
		// STAND_ALONE as its default.
		NetworkMode mode = connection.getRunMode();
		if (mode == null) {
			final ConfigElement modeConfig = this.getPreferences("network.mode");
			mode = modeConfig.getEnumValue(NetworkMode.STAND_ALONE);
		}
		return mode;
	}

	private String resolveServerHost(ConnectionSettings connection) {
		String host = connection.getName();
		// A null or empty host from the connection falls back to network.server.host, which may
		// still be null; createControlUnit then does not connect.
		if (host == null || host.length() == 0) {
			final ConfigElement hostValue = this.getPreferences("network.server.host");
			host = hostValue.getValue();
		}
		return host;

	}

	private int resolveServerPort(ConnectionSettings connection) {
		// The connection's getDelay value serves as the port here; zero means use
		// network.server.port, else NetworkSettingsPanel.DEFAULT_PORT.
		int port = connection.getDelay();
		if (port == 0) {
			final ConfigElement portConfig = this.getPreferences("network.server.port");
			port = portConfig.getIntValue(NetworkSettingsPanel.DEFAULT_PORT);
		}
		return port;
	}

	private nl.gallafen.train.layout.Controller createControlUnit(ConnectionSettings connection, Central central) {
		nl.gallafen.train.layout.Controller control = null;
		final NetworkMode mode = resolveNetworkMode(connection);
		// Without a licence central no network mode applies and the empty layout below is used.
		if (central != null) {
			switch (mode) {
			case CLIENT:
				// Client mode needs a networked or multi-screen central, plus a host and a
				// positive port; a failed connect is logged and reported, then falls through to
				// the empty layout.
				if (central.isNetworked() || central.hasMultiScreen()) {
					final String host = resolveServerHost(connection);
					final int port = resolveServerPort(connection);
					if (host != null && port > 0) {
						try {
							control = SocketConnection.connect(host, port, 2500);
						} catch (IOException e) {
							LOGGER.severe(e.toString());
							this.showInfo(Messages.get("network.client.connect.error", host, String.valueOf(port)));
						}
					}
				}
				break;

			case SERVER:
				// Server mode needs a networked central and a positive port to listen on.
				if (central.isNetworked()) {
					final int port = resolveServerPort(connection);
					if (port > 0) {
						try {
							control = Layout.open(port);
						} catch (IOException e) {
							LOGGER.severe(e.toString());
							this.showInfo(Messages.get("network.server.listen.error", String.valueOf(port)));
						}
					}
				}
				break;

			default:
				break;
			}
		}

		// Every path that produced no control unit, failures included, ends here, so this method
		// never returns null.
		if (control == null) {
			control = Layout.createEmpty();
		}

		final nl.gallafen.train.model.Layout unitCopy = control;
		final ConfigElement connectConfig = this.getPreferences("interface.connect.auto");
		// The dirty flag marks auto-connect: it is set only for non-client modes with
		// interface.connect.auto true, and loadProjectFile starts the unit when it is set.
		// ResultForwarder is registered for later changes of that preference.
		unitCopy.setDirty(!mode.isClient() && connectConfig.getBooleanValue(false));
		connectConfig.addListener(new ResultForwarder(this, unitCopy));
		
		return control;
	}

	public void disconnect() {
		// Clears the control unit, then empties the switchboard, train list and current file
		// through resetState.
		controlUnit.clear();
		this.resetState();
	}

	@Override
	public void setTrains(Set types) {
		// Passes the types to the control unit, empties the switchboards on the event thread, then
		// resets the session state.
		controlUnit.setTrains(types);
		this.runOnEventThread(this::clearSwitchboards);
		this.resetState();
	}

	/**
	 * A new or opened layout starts with one empty main switchboard.
	 */
	private void clearSwitchboards() {
		switchboard.clear();
	}

	private void resetState() {
		// Ends with setState(NONE), so the current file is forgotten and the title refreshed.
		switchboard.invalidate();
		trainList.reset();
		actions.start();
		this.setState(ProjectFile.NONE);
	}

	public void close() {
		// Stops UI actions and the remote link on the calling thread, then shuts down the control
		// unit on a separate thread so the caller does not wait for it.
		actions.stop();
		switchboard.repaint();

		serverLink.disconnect();

		final nl.gallafen.train.model.Layout unit = this.getState();
		new Thread(new ShutdownTask(this, unit), "Close thread").start();
	}

	@Override
	public CentralLoader getTrackView() {
		return config;
	}

	/**
	 * The loader of the licence central, the same as {@link #getTrackView()}.
	 */
	public CentralLoader getCentralLoader() {
		return config;
	}

	@Override
	public DriveSettings getSession() {
		return trainList;
	}

	@Override
	public nl.gallafen.train.layout.Controller getState() {
		return controlUnit;
	}

	@Override
	public ItemGroup getStatus() {
		return switchboard;
	}

	public TrainControlFrame getFrame() {
		return frame;
	}

	public PrintableDocument getResources() {
		return frame.getPrintableDocument();
	}

	public BlockController getActions() {
		return actions;
	}

	@Override
	public FloatUnitFormatter getViewModel() {
		return lengthUnits;
	}

	public DecimalUnitFormatter getMeasureModel() {
		return speedUnits;
	}

	@Override
	public DecimalUnitFormatter getSpeedFormatter() {
		return speedUnits;
	}

	public FloatUnitFormatter getLengthFormatter() {
		return lengthUnits;
	}

	@Override
	public TrainFormatter getLayout() {
		return accessoryGroups;
	}

	public ItemFormatter getDrawing() {
		return feedbackGroups;
	}

	public InfoFormatter getPalette() {
		return blockGroups;
	}

	public synchronized ProjectFile getCurrentState() {
		return currentState;
	}

	/**
	 * Compares and swaps under the lock but updates the UI outside it; an entry that isSameAs the
	 * current one changes nothing, for example setState(NONE) while NONE is current.
	 */
	private void setState(ProjectFile fileEntry) {
		boolean valueChanged = false;
		synchronized (this) {
			if (!currentState.isSameAs(fileEntry)) {
				currentState = fileEntry;
				valueChanged = true;
			}
		}
		if (valueChanged) {
			// The UI update runs inline on the event thread and is otherwise queued through
			// ItemRunTask.
			if (EventQueue.isDispatchThread()) {
				this.applyState(fileEntry);
			} else {
				EventQueue.invokeLater(new ItemRunTask(this, fileEntry));
			}
		}
	}

	void applyState(final ProjectFile fileEntry) {
		final TrainControlFrame mainFrame = this.getFrame();
		mainFrame.updateTitle();
		mainFrame.getEditHandler().addFile(fileEntry);
	}

	public File getLayoutsDir() {
		return this.getInstallSubdir("layouts");
	}

	public File getImagesDir() {
		return this.getInstallSubdir("images");
	}

	private File getInstallSubdir(final String name) {
		// Looks inside a folder named after the application title in the user's home; returns null
		// when the subfolder is not a directory, for example when it does not exist.
		final File userHome = new File(Platform.userHome(), appInfo.getTitle());
		File found = new File(userHome, name);
		if (!found.isDirectory()) {
			found = null;
		}
		return found;
	}

	@Override
	public void loadProject(final ProjectFile fileEntry) {
		// Claims the pending slot first so isBusy turns true at once; loadProjectFile claims it
		// again with the same entry, which succeeds.
		this.beginLoading(fileEntry);

		// Load the project off the event dispatch thread
		final CountDownLatch latch = startupLatch;
		final Runnable readProject = new ProjectLoader(this, latch, fileEntry);

		// From the event thread the load goes to the scheduler; from any other thread, such as the
		// constructor's, it runs synchronously on that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			this.getTaskRunner().execute(readProject);
		} else {
			readProject.run();
		}
	}

	@Override
	public void importFile(final File file) {
		new ImportWorker(this, "Import", file).execute();
	}

	/**
	 * Called by ImportWorker off the event thread, this reads the file as track sets without
	 * touching the current layout. Every failure is reported and yields null.
	 */
	final TrackSets parseProject(final File file) {
		final ProjectFile fileEntry = ProjectFile.ofFile(file).expandEntry();
		try {
			final InputStream istream = fileEntry.openInput(8192).getInputStream();
			return this.readProject(istream);
		} catch (FileNotFoundException e) {
			this.showInfo(Messages.get("main.error.load.filenotfound", file.getPath()));
		} catch (IOException e) {
			this.showError(e);
		} catch (SAXException e2) {
			// A SAXException that wraps another exception reports the wrapped one instead of the
			// wrapper.
			final Exception e = e2.getException();
			if (e != null) {
				e.printStackTrace();
				this.showError(e);
			} else {
				this.showError(e2);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			this.showError(e);
		}
		return null;
	}

	@Override
	public void saveProject(ProjectFile fileEntry) {
		saveToFile(fileEntry);
	}

	void saveToFile(final ProjectFile fileEntry) {
		// The saved entry carries the running application's version, and only a successful write
		// makes it the current file.
		final ProjectFile versionedFile = fileEntry.withVersion(this.getVersionInfo().getVersion());
		if (writeFile(versionedFile)) {
			this.setState(versionedFile);
		}
	}

	private boolean writeFile(final ProjectFile fileEntry) {
		boolean fileExported = false;
		Writer writer = null;
		try {
			// Write into a buffer first
			final int BUFFER_LENGTH = 64 * 1024;
			// Serializing fully before touching the disk means a failure while writing the XML
			// leaves the existing file in place; 64 KiB is only the buffer's initial capacity.
			final CharArrayWriter buffer = new CharArrayWriter(BUFFER_LENGTH);
			// Serialization always runs on the event thread; from another thread this waits for it
			// with invokeAndWait.
			if (SwingUtilities.isEventDispatchThread()) {
				this.writeStream(buffer, ENCODING);
			} else {
				SwingUtilities.invokeAndWait(new TextWriteTask(this, buffer, ENCODING));
			}
			// An existing file is first moved to its backup path, creating one missing parent
			// folder with mkdir; a failed backup is reported and the save still goes ahead.
			if (fileEntry.exists()) {
				final File file = fileEntry.backupFile(fileEntry.getVersion());
				final File dir = file.getParentFile();
				if (!dir.exists() && !dir.mkdir()) {
					this.showInfo(Messages.get("main.error.create.backup.dir", dir.getPath()));
				} else {
					try {
						FileTransfer.move(fileEntry.getFile(), file);
						if (LOGGER.isLoggable(Level.CONFIG)) {
							LOGGER.config("Backup file written: " + file.getPath());
						}
					} catch (IOException e) {
						this.showInfo(Messages.get("main.error.save.backup", file.getPath()));
					}
				}
			}
			// The buffer is written out in UTF-8 whatever the platform's default charset.
			writer = new OutputStreamWriter(fileEntry.openOutput().getOutputStream(), ENCODING);
			buffer.writeTo(writer);
			fileExported = true;
		} catch (FileNotFoundException e) {
			this.showInfo(Messages.get("main.error.save.filenotfound", fileEntry.getDisplayName()));
		} catch (IOException e) {
			this.showInfo(Messages.get("main.error.save", fileEntry.getDisplayName(), e));
		} catch (Throwable e) {
			this.showInfo(Messages.get("main.error.save", fileEntry.getDisplayName(), e));
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					// even if exception occurred
					writer.close();
				} catch (IOException e) {
					LOGGER.warning("Could not close saved file: " + fileEntry.getDisplayName() + "\n" + e);
				}
			}
		}
		return fileExported;
	}

	@Override
	public synchronized boolean isBusy() {
		return !pendingState.isEmpty();
	}

	/**
	 * The first caller claims the slot, and a later caller succeeds only for the same entry. With
	 * A pending, beginLoading(B) returns false and A stays pending, while beginLoading(A) returns
	 * true.
	 */
	final synchronized boolean beginLoading(final ProjectFile fileEntry) {
		boolean loadStarted = false;
		if (pendingState.isEmpty()) {
			pendingState = fileEntry;
			loadStarted = true;
		} else {
			loadStarted = fileEntry.isSameAs(pendingState);
		}
		return loadStarted;
	}

	final void loadProjectFile(final ProjectFile fileEntry) {

		this.beginLoading(fileEntry);

		try {
			final byte[] content;
			// The whole file is read into memory so that it can be parsed twice, once to check it
			// and once to load it.
			try (InputStream fileInput = fileEntry.openInput(8192).getInputStream()) {
				content = fileInput.readAllBytes();
			}
			// A file that is not a layout is refused before the layout is emptied for reading.
			final SAXParserFactory check = SAXParserFactory.newInstance();
			// Do not resolve external entities
			check.setFeature("http://xml.org/sax/features/external-general-entities", false);
			check.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A file that is not well-formed XML throws SAXException here, before setTrains has
			// cleared anything.
			check.newSAXParser().parse(new ByteArrayInputStream(content), new DefaultHandler());
			final InputStream istream = new ByteArrayInputStream(content);
			// The file read replaces the whole layout, vehicles and switchboards included.
			this.setTrains(EnumSet.allOf(ControlType.class));
			// Parses the bytes into the now-empty layout and returns the version found in the
			// file, which becomes part of the current entry.
			final Version versionLabel = this.readVersionInfo(istream);
			final ProjectFile entry = fileEntry.withVersion(versionLabel);
			this.setState(entry);
			// With the "interface.connect.auto" preference the layout read connects its interfaces.
			if (controlUnit.isDirty() && !controlUnit.isRunning()) {
				controlUnit.start();
			}
		} catch (FileNotFoundException e) {
			this.showInfo(Messages.get("main.error.load.filenotfound", fileEntry.getDisplayName()));
		} catch (IOException e) {
			this.showInfo(e.getMessage() + " : " + fileEntry.getDisplayName());
		} catch (LicenseException e) {
			// A licence refusal drops the partly loaded layout; the exception text is used as a
			// MessageFormat pattern with the file name as its first argument.
			this.disconnect();
			this.showFormatted(new MessageFormat(e.getMessage()), fileEntry.getDisplayName());
		} catch (SAXException e2) {
			final Exception e = e2.getException();
			if (e != null) {
				e.printStackTrace();
				this.showError(e);
			} else {
				this.showError(e2);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			this.showError(e);
		} finally {
			// Clears the pending load whatever the outcome.
			this.endLoading();
		}
	}

	private synchronized void endLoading() {
		pendingState = ProjectFile.NONE;
	}

	/**
	 * Collects track sets from the stream with TrainControlParser; the stream is closed in every
	 * case, so callers cannot reuse it.
	 */
	public TrackSets readProject(final InputStream istream) throws IOException, ParserConfigurationException, SAXException {
		TrackSets config = null;
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();
			final TrainControlParser configHandler = new TrainControlParser(this);
			reader.setContentHandler(configHandler);
			final InputSource inSource = new InputSource(istream);
			reader.parse(inSource);
			config = configHandler.getControlList();
		} finally {
			istream.close();
		}
		return config;
	}
	
	/**
	 * Loads layout content through ConfigHandler, which passes parse events to TrainControlParser2
	 * for the data and to SwitchboardView for the switchboards, then returns the version read from
	 * the file. The stream is always closed.
	 */
	public Version readVersionInfo(final InputStream istream) throws IOException, ParserConfigurationException, SAXException {
		TrainControlParser2 configHandler = null;
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();
			final ConfigHandler controller = new ConfigHandler(this);
			configHandler = new TrainControlParser2(controller, getVersionInfo());
			final SwitchboardView topHandler = new SwitchboardView(controller);
			controller.setHandler(configHandler);
			controller.setViewHandler(topHandler);
			reader.setContentHandler(controller);
			final InputSource inSource = new InputSource(istream);
			reader.parse(inSource);
		} finally {
			istream.close();
		}
		return configHandler.getVersion();
	}
	
	@Override
	public void exportTo(final Writer output, final String encoding) {
		// The same threading as the save path: from another thread this blocks until the event
		// thread has written everything, and failures of that wait are shown as errors.
		if (SwingUtilities.isEventDispatchThread()) {
			this.writeStream(output, encoding);
		} else {
			try {
				SwingUtilities.invokeAndWait(new TextWriteTask(this, output, encoding));
			} catch (InterruptedException e) {
				this.showError(e);
			} catch (InvocationTargetException e) {
				this.showError(e);
			}
		}
	}

	void writeStream(final Writer output, final String encoding) {
		// The encoding name is only handed to the XML writer; the Writer itself already does the
		// character encoding.
		this.writeXml(new EncodedXmlWriter(output, encoding));
	}

	public void loadProperties() {
		File file = fileLocator.getPropertiesFile();
		try {
			// A failed load is reported and startup continues with whatever the store holds.
			preferences.load(file);
		} catch (IOException ioe) {
			this.showInfo(Messages.get("main.error.properties.load"));
		}
	}

	public void saveProperties() {
		final File file = fileLocator.getPropertiesFile();
		// The last project is recorded only while the control unit is not running; otherwise the
		// stored keys stay as they were. A current entry without a file, such as NONE, clears both
		// keys.
		if (!this.isConnected()) {
			final ProjectFile closestFile = this.getCurrentState();
			final File projectFile = closestFile.getFile();
			if (projectFile != null) {
				preferences.setValue(PROJECT_FILE_KEY, projectFile.getAbsolutePath());
				preferences.setValue(PROJECT_FILE_SUB_KEY, closestFile.getEntryName());
			} else {
				final String value = null;
				preferences.setValue(PROJECT_FILE_KEY, value);
				preferences.setValue(PROJECT_FILE_SUB_KEY, value);
			}
		}

		// The main window's state is stored under frame.main on every call.
		frame.saveState(ConfigElement.of(preferences.getNode("frame.main", true)));

		try {
			preferences.save(file);
		} catch (IOException ioe) {
			this.showInfo(Messages.get("main.error.properties.save"));
		}
	}

	public void writeXml(final XmlWriter writer) {
		long started = System.currentTimeMillis();
		final SwitchboardWriter writerHelper = new SwitchboardWriter(writer);
		final Version version = this.getVersionInfo().getVersion();
		// Writes a train-control root with a namespace and the application version, left out when
		// unknown; the children follow in a fixed order: settings, interfaces, control items,
		// calibration, switchboard references.
		writer.startElement("train-control");
		writer.attribute("xmlns", "http://www.railware.example/xml/train");
		if (version != null) {
			writer.attribute("version", version.getVersionString());
		}
		writer.closeStartTag();
		writerHelper.writeSettings(controlUnit);
		writerHelper.writeInterfaces(controlUnit.getSignals().getAll());
		writerHelper.writeControlItems(controlUnit);
		writerHelper.writeCalibration(trainList);
		writerHelper.writeCarRef(switchboard);
		writer.endElement("train-control");
		// The elapsed time is only logged when CONFIG logging is enabled.
		if (LOGGER.isLoggable(Level.CONFIG)) {
			long ended = System.currentTimeMillis() - started;
			LOGGER.config("Streaming took " + ended + " ms");
		}
	}

	@Override
	public void showStatus(final Status status) {
		// Skipped while the frame is not yet assigned; otherwise applied on the event thread,
		// directly or through ViewRefreshTask.
		final TrainControlFrame mainFrame = this.getFrame();
		if (mainFrame != null) {
			if (EventQueue.isDispatchThread()) {
				mainFrame.setStatus(status);
			} else {
				EventQueue.invokeLater(new ViewRefreshTask(this, mainFrame, status));
			}
		}
	}

	@Override
	public void showWarning(String message) {
		// Shown through the dialog helper's showInfo, and dropped while statusView is not yet set.
		final MessageDialogs status = statusView;
		if (status != null) {
			final TrainControlFrame mainFrame = this.getFrame();
			if (EventQueue.isDispatchThread()) {
				status.showInfo(mainFrame, message);
			} else {
				EventQueue.invokeLater(new StatusUpdateTask(this, status, mainFrame, message));
			}
		}
	}

	@Override
	public void showFormatted(MessageFormat message, Object... data) {
		// The arguments fill the pattern's placeholders, for example {0} with the file name passed
		// by loadProjectFile.
		this.showInfo(message.format(data));
	}

	@Override
	public void showInfo(String message) {
		// Shown through the dialog helper's showError on the frame; from another thread it is
		// queued with MessageUpdateTask, and it is dropped while statusView is not yet set.
		final MessageDialogs status = statusView;
		if (status != null) {
			final TrainControlFrame mainFrame = this.getFrame();
			if (EventQueue.isDispatchThread()) {
				status.showError(mainFrame, message);
			} else {
				EventQueue.invokeLater(new MessageUpdateTask(this, status, mainFrame, message));
			}
		}
	}

	@Override
	public void showError(Exception e) {
		// Only the exception's message is shown, and it may be null.
		this.showInfo(e.getMessage());
	}

	/**
	 * The question and title are message keys resolved through Messages, and the chosen option is
	 * mapped by DialogResult.fromOption.
	 */
	@Override
	public DialogResult confirm(Component parent, String question, String title, boolean selectOK) {
		// The last argument is an option type, not a default button.
		final int choice = javax.swing.JOptionPane.showConfirmDialog(parent, Messages.get(question), Messages.get(title),
				selectOK ? javax.swing.JOptionPane.YES_NO_CANCEL_OPTION : javax.swing.JOptionPane.YES_NO_OPTION);
		return DialogResult.fromOption(choice);
	}

	@Override
	public final Locomotive2 getLayout2() {
		return frame.getSelectedLocomotive();
	}

	@Override
	public final void setLayout(Locomotive2 item) {
		// The selection is applied to the frame and also sent through the remote link.
		frame.setSelectedLocomotive(item);
		serverLink.selectLocomotive(item);
	}

	@Override
	public final void setItem(LayoutCar item) {
		// Only forwarded to the remote link; the frame is not updated here.
		serverLink.selectItem(item);
	}

}

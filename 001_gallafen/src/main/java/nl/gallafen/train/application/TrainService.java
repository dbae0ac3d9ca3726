package nl.gallafen.train.application;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.app.AppInfo;
import nl.gallafen.app.ComponentInfo;
import nl.gallafen.app.ImageArchiveReader;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.app.ReleaseProperties;
import nl.gallafen.app.Version;
import nl.gallafen.file.FileLocation;
import nl.gallafen.license.LicenseManager;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.control4.AbstractController;
import nl.gallafen.train.control4.ConfigurableBlock;
import nl.gallafen.train.control4.SlaveConnection;
import nl.gallafen.train.control4.ThreadPoolScheduler2;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.item.EditorModel;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.controller.ControllerLoader;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.ControlItems;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.parser.TrainControlHandler;
import nl.gallafen.train.remote.RemoteManager;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Status;
import nl.gallafen.util.concurrent.Threads;

import org.xml.sax.SAXException;

/**
 * The running program behind its window, or on its own without one: it is created from the
 * product's preferences and the startup options, tells its listener what the user must know,
 * and stays ready until it is closed.
 */
public final class TrainService
{
	private static final Logger log = Logger.getLogger(TrainService.class.getName());
	/** How long a client waits for its server to answer, in milliseconds. */
	private static final int CONNECT_TIMEOUT = 5000;

	private final PreferenceManager preferences;
	private final StartupOptions options;
	private final TrainListener listener;
	private final CountDownLatch closed = new CountDownLatch(1);
	private final LayoutHost host;
	private final StationFile stationFile;
	private final RemoteManager remoteInfo;
	private final AbstractController context;
	private final LicenseManager licenses;
	private volatile StartupOptions startupOptions;
	private final DefaultListModel<Status> messages = new DefaultListModel<>();

	private TrainService(PreferenceManager preferences, StartupOptions options, TrainListener listener)
	{
		this.preferences = preferences;
		this.options = options;
		this.listener = listener;
		this.host = new LayoutHost(options.getSessionState(), connectionOf(options), options.getProject(),
				ThreadPoolScheduler2.createScheduler("Accessories"),
				ProjectFiles.forPath(options.getPath()));
		// The station file lies where the preferences keep the licence; without one the demo
		// station applies.
		this.stationFile = new StationFile(preferences.getLicenseFile());
		this.remoteInfo = new RemoteManager(this);
		// The context the layout runs in, as the start asks for it.
		this.context = contextOf(options, listener);
		host.setLayout(context);
		// A layout has at least its main switchboard, with its main tab; a layout file that is read
		// replaces them.
		if (context.getSwitchboards().isEmpty())
		{
			context.getHub().setSwitchboards(ImmutableList.of(new EditorModel(new SwitchboardDocument())));
			clearSwitchboard();
		}
		// The layout file is opened and saved through the context's project store, in the folder
		// the options give, by the panel that reads and writes it.
		// Without a folder in the options the store's own folder is set again, which makes its tree.
		ProjectStore store = context.getProjectStore();
		store.setFile(options.getPath().isEmpty() ? store.getFile() : new File(options.getPath()));
		context.setCurrentStatus(new LayoutFileControl(context, options.getSessionState(), listener, stationFile));
		// The licence the console enters and removes, read from the same licence file.
		this.licenses = new ControllerLoader(preferences.getLicenseFile());
		licenses.loadLicense();
	}

	/**
	 * The network settings the program starts with: a client connects to the server at host and
	 * port, a server listens on its port, and any other start has no connection.
	 */
	private static ConnectionSettings connectionOf(StartupOptions options)
	{
		if (options.isClient())
			return ConnectionSettings.client(options.getHost(), options.getPort(), options.getSessionState().isMaster());
		if (options.isServer())
			return ConnectionSettings.server(options.getPort());
		return ConnectionSettings.STANDALONE;
	}

	/**
	 * The context the layout runs in: a server serves its clients on its port, a client runs the
	 * server's layout over its connection, a view shows the layout without control, and any other
	 * start runs the layout on its own. A client that cannot reach its server tells the user so and
	 * runs the layout on its own.
	 */
	private static AbstractController contextOf(StartupOptions options, TrainListener listener)
	{
		if (options.isServer())
			return ConfigurableBlock.createFor(options.getPort());
		if (options.isClient())
		{
			try
			{
				return SlaveConnection.createSlave(options.getHost(), options.getPort(), CONNECT_TIMEOUT, options.getSessionState());
			}
			// createSlave throws its connect failure undeclared, so it can only be caught as Exception.
			catch (Exception e)
			{
				if (!(e instanceof IOException))
					throw e;
				log.severe(e.toString());
				listener.showError(Messages.get("network.client.connect.error", options.getHost(), String.valueOf(options.getPort())));
			}
		}
		if (options.isView())
			return new TrainSimulation();
		return ConfigurableBlock.createEmpty();
	}

	/**
	 * Creates the service for the product the preferences belong to; the listener receives the
	 * messages for the user.
	 */
	public static TrainService create(PreferenceManager preferences, StartupOptions options, TrainListener listener)
	{
		return new TrainService(preferences, options, listener);
	}

	/**
	 * Runs the service without a window: its messages go to the log, and it runs until it is
	 * closed, at the latest when the program is stopped. With the console, the user types commands
	 * on the standard input, and leaving the console closes the service.
	 */
	public static void run(StartupOptions options, boolean console)
	{
		// The product's details come with its preferences.
		PreferenceManager preferences = PreferenceManager.forProduct(TrainService.class.getName());
		final TrainService service = create(preferences, options, new LogListener());
		Runtime.getRuntime().addShutdownHook(new Thread(service::close, "Close service"));
		service.initialize(options);
		// Without a window there is no Connect to press: the interfaces of the layout read connect,
		// except in a view, which does not control the layout.
		if (options.getProject() != null && !options.isView())
			service.getSoundRoute().connect();
		log.info("Service running: " + service.getComponentInfo().getTitle());
		if (console)
		{
			new CommandInterpreter(service).run();
			service.close();
		}
		service.awaitClose();
	}

	/**
	 * The name, title, version and date of the product.
	 */
	public ComponentInfo getComponentInfo()
	{
		return ComponentInfo.of(preferences.getProductInfo());
	}

	/**
	 * The information of the running application, as the about panel shows it.
	 */
	public AppInfo getAppInfo()
	{
		return AppInfo.getInstance();
	}

	/**
	 * The product's preferences: where its settings and licence are stored.
	 */
	public PreferenceManager getHostConfig()
	{
		return preferences;
	}

	/**
	 * The station file: what the command station in use may do.
	 */
	public StationFile getStationFile()
	{
		return stationFile;
	}

	/**
	 * The remote controls the program serves, as the settings ask for them.
	 */
	public RemoteManager getRemoteInfo()
	{
		return remoteInfo;
	}

	/**
	 * The remote controls the program serves; the console handles them through this.
	 */
	public RemoteManager getController()
	{
		return remoteInfo;
	}

	/**
	 * The context the layout runs in: its project files, its power and its clients.
	 */
	public TrainContext getSoundRoute()
	{
		return context;
	}

	/**
	 * The licence manager through which the console enters and removes a licence.
	 */
	public LicenseManager getState()
	{
		return licenses;
	}

	/**
	 * The name, title, version and date of the product, as the console shows them.
	 */
	public ComponentInfo getHandler()
	{
		return getComponentInfo();
	}

	/**
	 * Tells the listener a message for the user, such as a remote control's error.
	 */
	public void report(String message)
	{
		final Status notice = Status.of(message);
		SwingUtilities.invokeLater(() -> messages.addElement(notice));
		listener.showNotice(notice);
	}

	/**
	 * The messages reported to the user so far, the latest last.
	 */
	public ListModel<Status> getListModel()
	{
		return messages;
	}

	/**
	 * The layout model the program runs through.
	 */
	public Host getHost()
	{
		return host;
	}

	/**
	 * Resets the layout to an empty one, with no project open.
	 */
	public void reset()
	{
		host.reset();
	}

	/**
	 * Starts the service with the options the start hands it: they are kept, and the project they
	 * name, if any, is opened.
	 */
	public void initialize(StartupOptions options)
	{
		this.startupOptions = options;
		// The changes of the items on the main switchboard go out to the clients of a server.
		context.getHub().setBus(getSwitchboard());
		// A server starts taking clients, a client starts talking with its server.
		if (context.getState() != null)
			context.getState().subscribe();
		if (context.getController() != null)
			context.getController().start();
		final FileLocation project = options.getProject();
		if (project != null && !FileLocation.isSame(project, FileLocation.NONE))
		{
			load(ImmutableList.of(project));
		}
	}

	/**
	 * The options the service was started with; null until it is initialized.
	 */
	public StartupOptions getStartupOptions()
	{
		return startupOptions;
	}

	/**
	 * Opens the layout of the given project files: the layout is reset and the first file, a
	 * location in the project folder, is read into the context and becomes the open project.
	 * Without files a new layout is started.
	 */
	public void load(ImmutableList files)
	{
		host.reset();
		if (!files.isEmpty())
		{
			host.getProject().select((FileLocation) files.get(0));
		}
		context.getProjectStore().registerKey(files.isEmpty() ? null : (FileLocation) files.get(0));
	}

	/**
	 * The switchboard of the layout: the first of the context's switchboards, null when it has none.
	 */
	public Switchboard getSwitchboard()
	{
		final ImmutableList<Switchboard> switchboards = context.getSwitchboards();
		return switchboards == null || switchboards.isEmpty() ? null : switchboards.get(0);
	}

	/**
	 * Leaves the layout's switchboard only its main tab, empty and of the size a new grid has, as a
	 * new layout has it.
	 */
	public void clearSwitchboard()
	{
		getSwitchboard().setItems(ImmutableList.of(new TabItem(Messages.get("switchboard.tab.main"),
				GridSource.DEFAULT_WIDTH, GridSource.DEFAULT_HEIGHT, false)));
	}

	/**
	 * Reads the rolling stock of another layout file: its locomotives, trains and cars, with their
	 * values, as the import reader takes them from the file's control items. They are read into a
	 * layout of their own, so the open layout is left as it is. Returns null when the file cannot
	 * be read.
	 */
	public ImportData importFile(File file)
	{
		final TrainControlHandler reader = new TrainControlHandler(
				new LayoutFileControl(ConfigurableBlock.createEmpty(), options.getSessionState(), listener, stationFile));
		// A compressed layout file (.tcdz) holds the layout as its entry.
		try (ImageArchiveReader in = ProjectFile.ofFile(file).expandEntry().openInput(8192))
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(in.getInputStream(), reader);
		}
		catch (IOException | SAXException | ParserConfigurationException e)
		{
			log.config("Could not read " + file + ": " + e);
			return null;
		}
		final ControlItems items = reader.getControlItems();
		return new ImportData(items.getLocomotives(), null, items.getCars(), items.getTrains());
	}

	/**
	 * Writes the layout to the project file as an export, in the format the layout is saved in,
	 * by the panel that saves it. The open layout stays the project.
	 */
	public void writeProject(ProjectFile projectFile)
	{
		((LayoutFileControl) context.getCurrentStatus()).export(projectFile.getFile());
	}

	/**
	 * The service is ready from its creation until it is closed.
	 */
	public boolean isReady()
	{
		return closed.getCount() > 0;
	}

	/**
	 * Looks up the newest release on a thread of its own and tells the listener about it: when the
	 * user asked, whatever the answer; otherwise only when a newer version than this one is out.
	 */
	public void checkUpdates(boolean requested)
	{
		final Thread thread = Threads.create("Updates check", () -> checkRelease(requested));
		// A daemon thread, so a slow network never keeps the program from ending.
		thread.setDaemon(true);
		thread.start();
	}

	void checkRelease(boolean requested)
	{
		final ComponentInfo info = getComponentInfo();
		final Version current = info.getVersion();
		final ReleaseProperties release = new ReleaseProperties(info.getTitle(), current);
		try
		{
			release.load();
		}
		catch (IOException e)
		{
			log.config("Could not retrieve version info over network: " + e);
			if (requested)
			{
				listener.showError(Messages.get("main.error.version.check"));
			}
			return;
		}

		final Version latest = release.releaseVersion();
		final LocalDate date = release.releaseDate();
		// Without a version on either side, or without a release date, there is nothing to compare.
		if (current == null || latest == null || date == null)
		{
			return;
		}
		if (requested || current.compareVersions(latest) < 0)
		{
			listener.showVersionCheck(current, latest, date);
		}
	}

	/**
	 * Closes the service; closing it again does nothing.
	 */
	public void close()
	{
		if (isReady())
		{
			log.info("Service closed");
			remoteInfo.dispose();
			context.shutdown();
			host.close();
			closed.countDown();
		}
	}

	/**
	 * Waits until the service is closed.
	 */
	void awaitClose()
	{
		try
		{
			closed.await();
		}
		catch (InterruptedException e)
		{
			// Interrupted, the waiting thread stops waiting and keeps its interrupt for its caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The listener of a service without a window: the messages go to the log.
	 */
	private static final class LogListener implements TrainListener
	{
		@Override
		public void showVersionCheck(Version current, Version latest, LocalDate releaseDate)
		{
			log.info("Version " + current + ", latest version " + latest + " of " + releaseDate);
		}

		@Override
		public void showNotice(Status notice)
		{
			log.info(notice.getText());
		}

		@Override
		public void showInfo(String key)
		{
			log.info(Messages.getString(key));
		}

		@Override
		public void showError(String message)
		{
			log.severe(message);
		}
	}
}

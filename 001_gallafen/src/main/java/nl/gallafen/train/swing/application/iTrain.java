/*
 * Starts the application from its command-line arguments, taking the first path that matches in a
 * fixed order. Help and version print and exit, a serial server runs and exits, and headless mode
 * runs the train service without windows and exits. Otherwise the Swing user interface is built.
 * Headless startup options come from the mode flags through createConfig. The GUI path loads
 * stored properties, applies locale and look and feel, and hands them to the main frame,
 * optionally followed by an interactive command interpreter.
 */
package nl.gallafen.train.swing.application;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.UIManager;

import nl.gallafen.app.LogConfig;
import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.communication.discovery.ServerEntry;
import nl.gallafen.communication.serial.network.SerialServer;
import nl.gallafen.file.FileLocation;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.application.CommandInterpreter;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.settings.OperationalModeSettings;

/**
 * Main class starting the iTrain application.
 */
public final class iTrain
{
	/**
	 * Used only by createConfig, to report a failed automatic server lookup at config level.
	 */
	private final static Logger log = Logger.getLogger(iTrain.class.getName());

	private iTrain()
	{
		// Nothing...
	}

	/**
	 * Application entry point.
	 *
	 * @param args command line arguments
	 */
	public static void main(String[] args)
	{
		// Every check below reads this parsed result, and the order of the checks decides
		// precedence: with both -help and -version given, only the help text is printed.
		Arguments cmd = Arguments.parse(args);

		if (cmd.has("help"))
		{
			// Each option name is left-aligned in a 20-character column, so "-version" (8
			// characters) is followed by 12 spaces before its description.
			System.out.format("%-20s %s\n", "-version", "Show the current version");
			System.out.format("%-20s %s\n", "-clean", "Forget all preferences and window size");
			System.out.format("%-20s %s\n", "-lang:<code>", "Use the language specified (2 characters)");
			System.out.format("%-20s %s\n", "-lf:<name>", "Use the specified look & feel (flat, dark, system)");
			System.out.format("%-20s %s\n", "-headless", "Start without a graphical user interface");
			System.out.println();
			System.out.format("%-20s %s\n", "-view", "Start in view mode");
			System.out.format("%-20s %s\n", "-server", "Start in server mode");
			System.out.format("%-20s %s\n", "-client", "Start in client mode");
			System.out.format("%-20s %s\n", "-master", "Make the client a master client");
			System.out.format("%-20s %s\n", "-host:<name>", "Specify the host name of the client");
			System.out.format("%-20s %s\n", "-port:<nr>", "Specify the port number of the client");
			System.exit(0);
		}

		if (cmd.has("version"))
		{
			System.out.println(ApplicationInfo.getInstance());
			System.exit(0);
		}

		// Logging is set up only after the help and version exits, so the serial server, headless
		// and GUI paths all run with it.
		LogConfig.configure(cmd);

		if (cmd.has("serial-server"))
		{
			SerialServer.run(cmd);
			System.exit(0);
		}

		if (cmd.has("headless"))
		{
			// An empty default folder is passed here; a null result means no client, server, view
			// or project options could be built, so headless options fall back to the path
			// argument (empty when absent) and FileLocation.NONE.
			StartupOptions startup = createConfig(cmd, "");
			if (startup == null)
				startup = StartupOptions.headless(cmd.getString("path", ""), FileLocation.NONE);

			SwingUtil.invoke(() ->
			{
				ImageConverter.register();
				ImageCache.install();
			});
			System.setProperty("java.awt.headless", "true");
			// The second argument is true only when -cmd was given.
			TrainService.run(startup, cmd.has("cmd"));
			System.exit(0);
		}

		PlatformIntegration window = PlatformIntegration.getInstance();
		PreferenceManager preferences = PreferenceManager.forProduct(iTrain.class.getName());
		// With -clean, an empty PropertyStore replaces the stored one, but the same preference
		// manager still goes to the main frame.
		PropertyStore props = (cmd.has("clean")) ? new PropertyStore() : AppStartup.loadPreferences(preferences);
		SwingUtil.invoke(() ->
		{
			Locale locale = cmd.getLocale();
			// The lf, laf and look options are aliases; a null result from lookAndFeelClassName is
			// passed on unchanged to applyLookAndFeel.
			String lafName = lookAndFeelClassName(cmd.getAny("lf", "laf", "look"));
			LookAndFeelRegistry.init();
			ImageConverter.register();
			ImageCache.install();
			AppStartup.applyLocale(props, locale);
			AppStartup.applyLookAndFeel(props, lafName);
		});

		// The GUI path never calls createConfig; its startup options come from
		// AppStartup.createApplication.
		StartupOptions startup = AppStartup.createApplication(props, cmd);
		final MainFrame frame = new MainFrame(props, preferences, window, startup);
		if (cmd.has("cmd"))
		{
			// The interpreter drives the frame's own service and runs on the calling thread after
			// the frame is built.
			CommandInterpreter cli = new CommandInterpreter(frame.getService());
			cli.run();
		}
	}

	/**
	 * Client options win when a host is given or found; a client flag with no host falls through
	 * to the server, view and local checks, and null is returned when none apply.
	 */
	private static StartupOptions createConfig(Arguments cmd, String defaultFolder)
	{
		String folder = cmd.getString("path", defaultFolder);

		if (cmd.has("client"))
		{
			String host = cmd.getString("host", "");
			int port = cmd.getInt("port", OperationalModeSettings.DEFAULT_PORT);
			if (host.isEmpty())
			{
				try
				{
					// Without an explicit host, the server is looked up on the same port; if that
					// fails, the host stays empty.
					host = ServerEntry.find(port, 1000).getAddress().getHostName();
				}
				// find throws its UnknownHostException undeclared, so it can only be caught as Exception.
				catch (Exception e)
				{
					log.config("Auto find server:" + e.getMessage());
				}
			}
			// An empty host here means neither the argument nor the lookup produced one.
			if (host.length() > 0)
			{
				// -master selects MASTER; any other client becomes SLAVE.
				SessionState state = cmd.has("master") ? SessionState.MASTER : SessionState.SLAVE;
				return StartupOptions.client(state, port, host, folder);
			}
		}
		folder = StartupOptions.folderFor(folder, cmd.getProjectPath());
		FileLocation switchMap = StartupOptions.projectIn(folder, cmd.getProjectPath());
		// Server is checked before view, and both receive switchMap even when it is null.
		if (cmd.has("server"))
		{
			int port = cmd.getInt("port", OperationalModeSettings.DEFAULT_PORT);
			return StartupOptions.server(port, folder, switchMap);
		}
		if (cmd.has("view"))
		{
			return StartupOptions.view(folder, switchMap);
		}
		// Plain local options are built only when a project location was found.
		if (switchMap != null)
			return StartupOptions.local(folder, switchMap);
		return null;
	}

	/**
	 * Map user given look and feel options to the class name.
	 *
	 * @param lafName the specified look and feel name
	 * @return the class name of the look and feel to use
	 */
	protected static String lookAndFeelClassName(String lafName)
	{
		// Null means no look-and-feel option was given.
		if (lafName == null)
			return null;

		// Matching ignores case and uses prefixes or suffixes, and earlier branches win: "Nimbus"
		// gives Nimbus, "light" and "dark" give the FlatLaf light and dark classes.
		String laf = lafName.toLowerCase();
		String cls; // The look and feel class name

		if (laf.startsWith("metal"))
			cls = "javax.swing.plaf.metal.MetalLookAndFeel";
		else if (laf.startsWith("nimbus"))
			cls = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
		else if (laf.startsWith("gtk"))
			cls = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
		else if (laf.startsWith("flat") || laf.endsWith("light"))
			cls = "com.formdev.flatlaf.FlatLightLaf";
		else if (laf.endsWith("dark"))
			cls = "com.formdev.flatlaf.FlatDarkLaf";
		else if (laf.startsWith("system"))
			cls = UIManager.getSystemLookAndFeelClassName();
		else
			cls = lafName;

		return cls;
	}
}

/*
 * Reads console commands for the train context and prints the results. handleCustomCommand tests
 * each command word in a fixed order and calls the context, its project store, the remote manager
 * or the license manager. It returns false for any word it does not match. A current folder starts
 * at the configured layout location and is moved only by cd; it anchors the file listings and the
 * paths given to open and save. Project commands find out whether they worked by comparing the
 * store's key with the requested location after the store call.
 */
package nl.gallafen.train.application;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;

import nl.gallafen.communication.iface.Peer;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.EntryFilter;
import nl.gallafen.io.FileEntry;
import nl.gallafen.io.FileType;
import nl.gallafen.license.License;
import nl.gallafen.license.LicenseManager;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control4.LayoutFileHandler;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.remote.Remote;
import nl.gallafen.train.remote.RemoteManager;
import nl.gallafen.train.remote.RemoteType;
import nl.gallafen.util.ImmutableList;

/**
 * Console command interpreter over the train context. The constructor registers a listener on the
 * context, so onExit must be called to remove it again.
 */
public final class CommandInterpreter extends nl.gallafen.app.CommandInterpreter {

	/**
	 * Supplies the license manager and the remote manager, and the context read once below; server
	 * and clients ask it for the context again on each use.
	 */
	private final TrainService service;
	/**
	 * The context taken from getSoundRoute at construction and used by most commands.
	 */
	private final TrainContext controller;
	/**
	 * Kept so that onExit removes the same instance that the constructor added.
	 */
	private final ControllerListener listener;
	/**
	 * Folder for pwd, ll, tcd and relative open and save paths; only cd changes it, and the cd and
	 * listing code allow it to be null.
	 */
	private FileLocation currentPath;

	/**
	 * The current folder is read from the store before printInfo, and the listener is added only
	 * after every field is set.
	 */
	public CommandInterpreter( TrainService service ) {
		super( service.getHandler() );
		this.service = service;
		this.controller = service.getSoundRoute();
		this.currentPath = controller.getProjectStore().getConfig().getLocation(FileType.LAYOUT);
		printInfo(service.getHandler());
		this.listener = new InterpreterListener(this);
		controller.addListener(listener);
	}

	@Override
	public void onExit() {
		controller.removeListener(listener);
	}

	/**
	 * Package-private, so only code in this package can print the paused state.
	 */
	final void printState( boolean paused ) {
		println(paused ? "PAUSED" : "CONTINUE");
	}

	/**
	 * Branch order matters: the three connect tests run from most to least specific, and prefix
	 * tests accept longer words, so project reaches the proj branch and status the stat branch.
	 * Returns true for every matched word, including those that only printed an error.
	 */
	@Override
	public boolean handleCustomCommand( String command, String line ) {
		// Without interfaces there is nothing to connect; a view does not control the layout.
		if ("connect".equals(command) && controller.getControllers().isEmpty()) {
			println("No interfaces");
		} else if ("connect".equals(command) && controller instanceof TrainSimulation) {
			println("View only: interfaces are not connected");
		} else
		if ("connect".equals(command)) {
			controller.connect();
			println("Connected");
		} else if ("disconnect".equals(command)) {
			controller.setOffline();
			println("Disconnected");
		} else if ("stop".equals(command)) {
			controller.setStop();
			println("STOP");
		} else if ("go".equals(command)) {
			controller.setGo();
			println("GO");
		} else if ("interfaces".equals(command) || command.startsWith("stat")) {
			// A word starting with stat, such as status, prints the same table as interfaces.
			printVehicles(controller.getControllers());
		} else if (command.startsWith("license")) {
			// Drops the seven letters of license; the rest is the user, such as an e-mail address,
			// for which a serial is then read.
			String arg = line.substring(7).trim();
			if (arg.length() > 0) {
				// A null answer from readLine cancels; an empty serial still reaches enterLicense,
				// which then removes that user's license.
				String serial = readLine("Serial:\n");
				if (serial != null) {
					enterLicense(arg, serial);
				}
			} else {
				// With no argument the current license is shown; the cast assumes the manager
				// returns a License.
				printLicense( (License) service.getState().getLicense() );
			}
		} else if (command.startsWith("proj")) {
			printProject();
		} else if ("server".equals(command)) {
			printServer(service.getSoundRoute().getNetworkEndpoint());
		} else if ("clients".equals(command)) {
			printPeers(service.getSoundRoute().getConnections());
		} else if ("pwd".equals(command)) {
			printPath(currentPath);
		} else if ("ll".equals(command) || "dir".equals(command)) {
			// Hidden entries are left out; tcd below filters by the layout extension instead.
			listFiles(currentPath, entry -> !entry.isHidden());
		} else if (command.startsWith("tcd")) {
			// The name is lowercased first, so extensions in any case match the layout type.
			listFiles(currentPath, entry -> FileType.LAYOUT.matchesExtension(entry.getName().toLowerCase()));
		} else if (command.startsWith("cd")) {
			// The two letters of cd are dropped; a bare cd changes nothing and prints nothing.
			String arg = line.substring(2).trim();
			if (arg.length() > 0) {
				switch (arg) {
					// A single dot keeps the folder but still prints it.
					case ".":
						break;
					case "..":
						if (currentPath != null) {
							currentPath = currentPath.getParent();
						}
						break;
					default:
						// Any other argument is resolved by FileLocation against the current
						// folder.
						currentPath = FileLocation.resolve(currentPath, arg);
						break;
				}
				printPath(currentPath);
			}
		} else if ("new".equals(command)) {
			// Registering no key is how new resets the store; printProject then reports whatever
			// key the store holds afterwards.
			controller.getProjectStore().registerKey(null);
			printProject();
		} else if (command.startsWith("open")) {
			// The four letters of open are dropped; open with no path does nothing.
			String arg = line.substring(4).trim();
			if (arg.length() > 0) {
				// The path is taken in the current folder, not in the process's working directory.
				FileLocation location = locationOf(arg);
				controller.getProjectStore().registerKey(location);
				// A file that could not be read leaves the open project as it was.
				if (!FileLocation.isSame(location, controller.getProjectStore().getKey())) {
					println("Project not opened: " + controller.getProjectStore().getFileFor(location));
				} else {
					printProjectName(location);
				}
			}
		} else if (command.startsWith("save")) {
			// Arguments splits the text after save into flags, tested with has, and the path
			// returned by getCommand.
			Arguments args = Arguments.parse(line.substring(4).trim());
			String arg = args.getCommand();
			if (arg.length() == 0) {
				// Saving under the current name needs an open project; otherwise the print reports
				// that none is open.
				if (!isOpen(controller.getProjectStore().getKey())) {
					printProject();
				} else {
					// Called with null, unlike the named save below, and reported as saved without
					// checking the key.
					controller.getProjectStore().unregisterKey(null);
					println("Project saved");
				}
			} else {
				FileLocation location = locationOf(arg);
				File file = controller.getProjectStore().getFileFor(location);
				// An existing file is replaced only when -f is given, as in save -f layout.tcd.
				if (file.exists() && !args.has("f")) {
					println("File already exists, use -f option to force an overwrite");
				} else {
					// The store shows success only by taking the new location as its key, which is
					// checked next.
					controller.getProjectStore().unregisterKey(location);
					// A file that could not be written does not become the project's file.
					if (!FileLocation.isSame(location, controller.getProjectStore().getKey())) {
						println("Project not saved: " + file);
					} else {
						println("Project saved: " + file);
					}
				}
			}
		} else if (command.startsWith("remote")) {
			// The six letters of remote are dropped; handleRemote trims and lowercases the rest.
			handleRemote(line.substring(6).trim());
		} else if ("help".equals(command)) {
			printHelp();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Turns the remote argument into an action: empty lists the remotes, an on-like word adds the
	 * Z21 type only while there are none, and an off-like word clears them only while some exist.
	 * For example, -on ends with on and wlanmaus contains wlan, so both add; a second -on while a
	 * remote exists does nothing.
	 */
	private void handleRemote( String arg ) {
		RemoteManager manager = service.getController();
		arg = arg.trim().toLowerCase();
		// Read once before any change, so the names printed after flushRemotes come from this
		// earlier list.
		ImmutableList remotes = manager.getRemotes();
		if (arg.isEmpty()) {
			if (remotes.isEmpty()) {
				println("No remotes");
			} else {
				for (Object remotey : remotes) {
					Remote remote = (Remote) remotey;
					println("Remote " + remote.getName());
				}
			}
		} else {
			if (remotes.isEmpty()) {
				if (arg.endsWith("on") || arg.contains("wlan") || arg.contains("maus")) {
					manager.setRemotes(ImmutableList.of(RemoteType.Z21));
					println("Add remote WLANmaus");
				}
			} else {
				if (arg.endsWith("off") || arg.contains("clear")) {
					manager.flushRemotes();
					for (Object potential : remotes) {
						Remote remote = (Remote) potential;
						println("Remove remote " + remote.getName());
					}
				}
			}
		}
	}

	/**
	 * A license without a user counts as no license.
	 */
	private void printLicense( License license ) {
		if (license.getUser() == null) {
			println("No license available");
		} else {
			printf("Licensed to user '%s'\n", license.getUser());
		}
	}

	/**
	 * An empty code removes the user's license; any other code goes to activate, whose result
	 * picks one message, and on VALID the user is read back from the manager's license.
	 */
	private void enterLicense( String user, String code ) {
		LicenseManager manager = service.getState();
		if (code.isEmpty()) {
			if (manager.removeLicense(user)) {
				println("License successfully removed");
			} else {
				println("Could not remove license");
			}
		} else {
			// Results without a case here print nothing.
			switch (manager.activate(user, code)) {
				case EXPIRED:
					println("This license has expired");
					break;
				case INVALID_CLOCK:
					println("Your system clock is not set correctly.");
					break;
				case INVALID_DATA:
					println("The license data has not been entered correctly");
					break;
				case INVALID_PRODUCT:
					println("This license is for another product.");
					break;
				case INVALID_USER:
					println("This license is for another user.");
					break;
				case INVALID_VERSION:
					println("This license is for another version of the product.");
					break;
				case NO_DATA:
					println("No data has been entered.");
					break;
				case VALID:
					License license = (License) manager.getLicense();
					printf("License successfully entered for user '%s'\n", license.getUser());
					break;
			}
		}
	}

	/**
	 * Numbers the interfaces from 1 in iteration order and shows the name, or the type's display
	 * name when the name is empty. It shows the action name when the config is on, dashes
	 * otherwise, and a count of zero means the iterable was empty.
	 */
	private void printVehicles( Iterable vehicles ) {
		int i = 0;
		for (Object o : vehicles) {
			Controller vehicle = (Controller) o;
			String name = vehicle.getName();
			// Unnamed interfaces are shown by the name of their type.
			if (name.length() <= 0) {
				name = vehicle.getType().getDisplayName();
			}
			ControlAction config = vehicle.getConfig();
			String info = config.isOn() ? config.name() : "----";
			// Example: a third interface named Main with its config on prints " 3. Main" padded to
			// 40 characters, then the action name padded to 8.
			printf("%2d. %-40s %-8s", ++i, name, info);
			newLine();
		}
		if (i == 0) {
			println("No interfaces");
		}
	}

	/**
	 * The clients of a server, numbered from 1: name, address and the time they connected. A
	 * context that serves no clients has no list.
	 */
	private void printPeers( ImmutableList peers ) {
		if (peers == null) {
			println("No client support");
			return;
		}
		// An empty list prints the notice, and the loop below then prints nothing.
		if (peers.isEmpty()) {
			println("No clients");
		}
		int i = 0;
		for (Object o : peers) {
			Peer peer = (Peer) o;
			// The connect instant is shown in the system's default time zone with the shared
			// DATE_TIME_FORMAT.
			String started = LocalDateTime.ofInstant(peer.getCreatedAt(), ZoneId.systemDefault()).format(DATE_TIME_FORMAT);
			printf("%2d. %-20s %15s %20s", ++i, peer.getName(), peer.getHostAddress(), started);
			newLine();
		}
	}

	/**
	 * A path typed in the current folder, named from the store's folder as the start does.
	 */
	private FileLocation locationOf( String path ) {
		// The current folder as an absolute file. Path.resolve returns an absolute argument
		// unchanged and appends a relative one, so open /x/a.tcd ignores the folder while open
		// a.tcd lands inside it.
		File folder = controller.getProjectStore().getFileFor(currentPath).getAbsoluteFile();
		return StartupOptions.projectIn(controller.getProjectStore().getFile().getPath(), folder.toPath().resolve(path).toString());
	}

	private void printProject() {
		printProjectName(controller.getProjectStore().getKey());
	}

	/**
	 * Neither a null key nor FileLocation.NONE counts as an open project.
	 */
	private static boolean isOpen( FileLocation project ) {
		return project != null && !FileLocation.isSame(project, FileLocation.NONE);
	}

	private void printProjectName( FileLocation project ) {
		if (!isOpen(project)) {
			println("No project opened");
		} else {
			println("Project:" + controller.getProjectStore().getFileFor(project));
		}
	}

	private void printPath( FileLocation dir ) {
		println("Path: " + controller.getProjectStore().getFileFor(dir));
	}

	/**
	 * A null folder lists nothing, not even the header.
	 */
	private void listFiles( FileLocation dir, EntryFilter filter ) {
		if (dir == null) {
			return;
		}
		File directory = controller.getProjectStore().getFileFor(dir);
		// The header count is the raw number of entries, taken before duplicates are dropped and
		// before the filter, so it can exceed the rows printed.
		ImmutableList files = LayoutFileHandler.readFile(directory);
		printf(files.size() + " files in path: " + directory);
		newLine();
		printf("%12s %10s %8s %s", "SIZE", "DATE  ", "TIME  ", "NAME");
		newLine();
		for (Object fey : files.distinct()) {
			FileEntry entry = (FileEntry) fey;
			if (filter == null || filter.accept(entry)) {
				String name = entry.getName();
				// Entries whose hasEpochTime is true show dashes instead of a date.
				String dateTime = entry.hasEpochTime() ? "--" : LocalDateTime.ofInstant(entry.getLastModified(), ZoneId.systemDefault()).format(DATE_TIME_FORMAT);
				if (entry.isDirectory()) {
					// Folders print a d and dashes where files print their size.
					printf("d         -- %19s %s", dateTime, name);
				} else {
					printf("%12d %19s %s", entry.getSize(), dateTime, name);
				}
				newLine();
			}
		}
	}

	@Override
	public void printHelp() {
		// Several words listed here, such as quit, memory and ports, are not matched in
		// handleCustomCommand, which returns false for them.
		printf("%-30s %s\n", "COMMAND", "COMMENT");
		printf("%-30s %s\n", "quit/exit", "Quit or Exit the interpreter");
		printf("%-30s %s\n", "connect", "Try to connect to all interfaces");
		printf("%-30s %s\n", "disconnect", "Disconnect from all interfaces");
		printf("%-30s %s\n", "go", "Power on the tracks");
		printf("%-30s %s\n", "stop", "Remove the power of the tracks");
		printf("%-30s %s\n", "status/interfaces", "Show the status of all interfaces");
		newLine();
		printf("%-30s %s\n", "application", "Show application name, version, date");
		printf("%-30s %s\n", "system", "Show operating system info");
		printf("%-30s %s\n", "memory", "Show memory usage");
		printf("%-30s %s\n", "gc", "Run the garbage collector");
		printf("%-30s %s\n", "server", "Show the server data");
		printf("%-30s %s\n", "clients", "Show all the connected clients");
		newLine();
		printf("%-30s %s\n", "cd <path>", "Change the current directory");
		printf("%-30s %s\n", "pwd", "Show the path of the current directory");
		printf("%-30s %s\n", "ll", "Show the contents of the current directory");
		printf("%-30s %s\n", "tcd", "Show all tcd/tcdz/tcd.zip files in the current directory");
		newLine();
		printf("%-30s %s\n", "project", "Show the current project file");
		printf("%-30s %s\n", "new", "Start a new project");
		printf("%-30s %s\n", "open <path>", "Open a project");
		printf("%-30s %s\n", "save", "Save the project");
		printf("%-30s %s\n", "save [-f] <path>", "Save the project with a specific name");
		newLine();
		printf("%-30s %s\n", "ports", "Show all the available ports with their index");
		printf("%-30s %s\n", "remote", "Show the current remote");
		printf("%-30s %s\n", "remote -off", "Disconnect the current remote");
		printf("%-30s %s\n", "remote -on", "Connect the Roco WLAN remote");
		newLine();
		printf("%-30s %s\n", "license <e-mail-address>", "Enter the license for the specified e-mail address");
	}

}

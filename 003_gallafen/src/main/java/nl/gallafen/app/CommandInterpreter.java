/*
 * Adds a fixed set of diagnostic commands on top of ConsoleShell: each input line is lower-cased
 * and matched against quit/exit, app, system, mem, pl, gc, ports and help, and anything else is
 * offered to handleCustomCommand before being reported as unknown. The print methods write
 * application, platform, memory, serial-port, server and client details through the shell's output
 * helpers and are public, so subclasses or other callers can reuse them. The AppDetails given to
 * the constructor supplies both the prompt title and the data shown by the app command.
 */
package nl.gallafen.app;

import java.net.InetAddress;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import nl.gallafen.communication.iface.InterfaceInfo;
import nl.gallafen.communication.iface.Peer;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortRegistry;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialLibrary;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;

public abstract class CommandInterpreter extends ConsoleShell {

	protected static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final AppDetails app;

	public CommandInterpreter(AppDetails app) {
		super(app.getTitle());
		this.app = app;
	}

	public AppDetails getApp() {
		return app;
	}

	public SerialLibrary getSerialPorts() {
		return PortRegistry.getActiveLibrary();
	}

	@Override
	protected boolean handleCommand(String line) {

		// Matching is case-insensitive, but the untouched line is still passed to
		// handleCustomCommand so arguments keep their case.
		String command = line.toLowerCase();

		// Returning false makes ConsoleShell.run leave its loop and call onExit.
		if ("quit".equals(command) || "exit".equals(command)) {
			return false;
		}

		// Prefix tests mean "app", "application" or "apple" all print the app details, while
		// system, gc, ports and help must match the whole word.
		if (command.startsWith("app")) {
			printApp(app);
		} else if ("system".equals(command)) {
			Runtime runtime = Runtime.getRuntime();
			printSystem(Platform.getInstance(), runtime);
			printMemory(runtime);
		} else if (command.startsWith("mem")) {
			Runtime runtime = Runtime.getRuntime();
			printMemory(runtime);
		} else if (command.startsWith("pl")) {
			printLanguage(RuntimeInfo.getInstance());
		} else if ("gc".equals(command)) {
			Runtime runtime = Runtime.getRuntime();
			// The collection request runs first, so the memory line printed after it shows the
			// state following the collection.
			runtime.gc();
			printMemory(runtime);
		} else if ("ports".equals(command)) {
			printSerialPorts(getSerialPorts());
		} else if ("help".equals(command)) {
			printHelp();
		} else if (!handleCustomCommand(command, line)) {
			printf("Unknown command '%s'\n", command);
		}

		return true;
	}

	/**
	 * The default recognizes nothing, so every other command is reported as unknown.
	 */
	protected boolean handleCustomCommand(String command, String line) {
		return false;
	}

	public void printApp(AppDetails app) {
		println("Name: " + app.getTitle());
		println("Version: " + app.getVersion().format());
		println("Date: " + app.getDate().format(TIMESTAMP_FORMAT));
	}

	public void printSystem(Platform platform, Runtime runtime) {
		println("Operating System: " + platform);
		println("Processors: " + runtime.availableProcessors());
	}

	public void printLanguage(RuntimeInfo runtimeInfo) {
		println("Programming language: " + runtimeInfo);
	}

	public void printMemory(Runtime runtime) {
		// Integer division truncates to whole megabytes, e.g. 1,572,863 bytes shows as 1 MB.
		long max = runtime.maxMemory() / (1024 * 1024);
		long total = runtime.totalMemory() / (1024 * 1024);
		long free = runtime.freeMemory() / (1024 * 1024);

		printf("Memory: max=%d MB, total=%d MB, free=%d MB", max, total, free);
		newLine();
	}

	public void printSerialPorts(SerialLibrary serialLibrary) {

		if (serialLibrary == null) {
			println("No serial ports");
		} else {
			List<PortInfo> portInfos = serialLibrary.getDevices();

			// Numbering starts at 1 because i is pre-incremented inside the printf call.
			int i = 0;
			println("Serial ports:");
			for (PortInfo portInfo : portInfos) {
				String port = portInfo.getPortName();
				PortType portType = portInfo.getPortType();

				// The port type name is left-aligned in 5 columns; longer names widen the row
				// instead of being cut.
				printf("%2d. %-5s: %s", ++i, portType.name(), port);
				newLine();
			}
		}
	}

	public void printServer(InterfaceInfo serverInterface) {

		if (serverInterface == null) {
			println("No server");
		} else {
			ImmutableList<InetAddress> ipAddresses = serverInterface.getPorts();
			// Prints the interface name and getVersion joined by a colon, then each address from
			// getPorts on its own line in textual form.
			printf("Server: %s:%d", serverInterface.getName(), serverInterface.getVersion());
			newLine();

			for (InetAddress address : ipAddresses) {
				println(address.getHostAddress());
			}
		}
	}

	public void printClients(ImmutableList<Peer> clients) {

		// A null list means client support is absent, which is reported differently from an empty
		// list meaning no clients are connected.
		if (clients == null) {
			println("No client support");
		} else {

			if (clients.isEmpty()) {
				println("No clients");
			} else {
				int i = 0;
				printf("%2s. %-20s %15s %20s %12s %-28s", "NR", "NAME", "ADDRESS", "START TIME", "VERSION",
						"OPERATING SYSTEM");
				newLine();
				for (Peer client : clients) {
					Instant createdAt = client.getCreatedAt();
					// The creation instant is shown in the JVM's default time zone.
					LocalDateTime startTime = LocalDateTime.ofInstant(createdAt, ZoneId.systemDefault());
					String clientName = client.getName();
					String clientAddress = client.getHostAddress2();
					ServerInfo info = client.getInfo();

					String started = startTime.format(TIMESTAMP_FORMAT);
					// Clients without ServerInfo get a shorter row that omits the version and
					// operating system columns.
					if (info != null) {
						Version version = info.getAppVersion();
						Platform osInfo = info.getOsInfo();

						printf("%2d. %-20s %15s %20s %12s %-28s", ++i, clientName, clientAddress, started, version,
								osInfo);
					} else {
						printf("%2d. %-20s %15s %20s", ++i, clientName, clientAddress, started);
					}
					newLine();
				}
			}
		}
	}

	public void printHelp() {
		// Each row pads the command to 30 columns so the descriptions line up under the COMMENT
		// heading.
		printf("%-30s %s\n", "COMMAND", "COMMENT");
		printf("%-30s %s\n", "quit/exit", "Quit or Exit the interpreter");
		newLine();
		printf("%-30s %s\n", "application", "Show application name, version, date");
		printf("%-30s %s\n", "system", "Show operating system info");
		printf("%-30s %s\n", "memory", "Show memory usage");
		printf("%-30s %s\n", "gc", "Run the garbage collector");
		printf("%-30s %s\n", "pl", "Programming language");
	}
}

/*
 * An abstract console interpreter that maps each typed line to a report printed through the
 * inherited console output: application info, operating system, memory, Java runtime, garbage
 * collection and serial ports. handleCommand lower-cases the line, tries the built-in commands in
 * order and passes anything else to handleCustomCommand, which subclasses override to add their
 * own commands. It returns false only for quit or exit. printServer and printClients format
 * network data but are not reached from handleCommand, so other code has to call them directly.
 */
package nl.gallafen.app;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.SerialDriver;
import nl.gallafen.communication.serial.SerialPortRegistry;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;

public abstract class CommandInterpreter extends ConsoleShell
{
	protected static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * Supplies the shell title at construction and the data that the app command prints.
	 */
	private final ComponentInfo info;

	public CommandInterpreter(ComponentInfo info)
	{
		super(info.getTitle());
		this.info = info;
	}

	public ComponentInfo getInfo()
	{
		return info;
	}

	/**
	 * printSerialPorts accepts a null driver and reports that there are no ports.
	 */
	public SerialDriver getSerialPorts()
	{
		return SerialPortRegistry.getDriver();
	}

	@Override
	protected boolean handleCommand(String line)
	{
		// Matching ignores case, but handleCustomCommand also receives the original line, so
		// arguments keep their case.
		String command = line.toLowerCase();
		if ("quit".equals(command) || "exit".equals(command))
		{
			return false;
		}
		// app, mem and pl match by prefix, so application, memory and plain all trigger them; the
		// other commands must match exactly.
		if (command.startsWith("app"))
		{
			printInfo(info);
		}
		else if ("system".equals(command))
		{
			Runtime runtime = Runtime.getRuntime();
			printSystem(PlatformInfo.current(), runtime);
			printMemory(runtime);
		}
		else if (command.startsWith("mem"))
		{
			printMemory(Runtime.getRuntime());
		}
		else if (command.startsWith("pl"))
		{
			printLanguage(JavaRuntime.current());
		}
		else if ("gc".equals(command))
		{
			Runtime runtime = Runtime.getRuntime();
			runtime.gc();
			printMemory(runtime);
		}
		else if ("ports".equals(command))
		{
			printSerialPorts(getSerialPorts());
		}
		else if ("help".equals(command))
		{
			printHelp();
		}
		else if (!handleCustomCommand(command, line))
		{
			printf("Unknown command '%s'\n", command);
		}
		return true;
	}

	/**
	 * The default declines every command; an override returns true for each command it handled.
	 */
	protected boolean handleCustomCommand(String command, String line)
	{
		return false;
	}

	public void printInfo(ComponentInfo info)
	{
		println("Name: " + info.getTitle());
		println("Version: " + info.getVersion().getVersionString());
		println("Date: " + info.getDate().format(DATE_TIME_FORMAT));
	}

	public void printSystem(PlatformInfo system, Runtime runtime)
	{
		println("Operating System: " + system);
		println("Processors: " + runtime.availableProcessors());
	}

	public void printLanguage(JavaRuntime runtime)
	{
		println("Programming language: " + runtime);
	}

	public void printMemory(Runtime runtime)
	{
		// Integer division truncates to whole megabytes, e.g. 1,572,864 bytes shows as 1 MB.
		long maxMb = runtime.maxMemory() / (1024L * 1024L);
		long totalMb = runtime.totalMemory() / (1024L * 1024L);
		long freeMb = runtime.freeMemory() / (1024L * 1024L);
		printf("Memory: max=%d MB, total=%d MB, free=%d MB", maxMb, totalMb, freeMb);
		newLine();
	}

	public void printSerialPorts(SerialDriver driver)
	{
		if (driver == null)
		{
			println("No serial ports");
			return;
		}
		int i = 0;
		println("Serial ports:");
		// The raw result of getAllPorts is cast and must iterate PortInfo objects; numbering
		// starts at 1 because i is pre-incremented.
		for (PortInfo info : (Iterable<PortInfo>) driver.getAllPorts())
		{
			String port = info.getPortName();
			PortType type = info.getPortType();
			printf("%2d. %-5s: %s", ++i, type.name(), port);
			newLine();
		}
	}

	public void printServer(NetworkEndpoint server)
	{
		if (server == null)
		{
			println("No server");
			return;
		}
		ImmutableList addresses = server.getAddresses();
		printf("Server: %s:%d", server.getName(), server.getPort());
		newLine();
		// The cast assumes the returned ImmutableList is iterable over InetAddress; anything else fails
		// at runtime.
		for (InetAddress address : (Iterable<InetAddress>) addresses)
		{
			println(address.getHostAddress());
		}
	}

	public void printClients(ImmutableList clients)
	{
		// Null and empty are told apart: null means clients are not supported at all, empty means
		// none are connected.
		if (clients == null)
		{
			println("No client support");
			return;
		}
		if (clients.isEmpty())
		{
			println("No clients");
			return;
		}
		int i = 0;
		printf("%2s. %-20s %15s %20s %12s %-28s", "NR", "NAME", "ADDRESS", "START TIME", "VERSION", "OPERATING SYSTEM");
		newLine();
		for (ServerSession client : (Iterable<ServerSession>) clients)
		{
			// startedAt is an Instant and is shown in the system default time zone.
			LocalDateTime localDateTime = LocalDateTime.ofInstant(client.startedAt(), ZoneId.systemDefault());
			String name = client.getHost();
			String address = client.getLabel();
			ServerInfo info = client.getInfo();
			String startTime = localDateTime.format(DATE_TIME_FORMAT);
			if (info != null)
			{
				Version version = info.getKey();
				PlatformInfo settings = info.getPlatform();
				// The START TIME column is 20 wide in both the header and the rows.
				printf("%2d. %-20s %15s %20s %12s %-28s", ++i, name, address, startTime, version, settings);
			}
			else
			{
				// Without server info only the first four columns are printed, so the row ends
				// after START TIME.
				printf("%2d. %-20s %15s %20s", ++i, name, address, startTime);
			}
			newLine();
		}
	}

	@SuppressWarnings("nls")
	public void printHelp()
	{
		// Each command is padded to 30 characters so the descriptions line up under COMMENT.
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

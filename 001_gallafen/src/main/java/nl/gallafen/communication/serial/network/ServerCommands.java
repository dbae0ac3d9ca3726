/*
 * Server console interpreter: it adds the "server" and "clients" commands on top of those
 * CommandInterpreter already handles, and closes the server when the interpreter exits.
 */
package nl.gallafen.communication.serial.network;

import nl.gallafen.app.CommandInterpreter;
import nl.gallafen.app.ComponentInfo;

public final class ServerCommands
		extends CommandInterpreter {
	private final SerialServer server;

	public ServerCommands(SerialServer server) {
		super(ComponentInfo.create(server.getClass(), "Serial Server", "1.0.0"));
		this.server = server;
	}

	@Override
	protected void onExit() {
		server.close();
	}

	@Override
	protected boolean handleCustomCommand(String cmd, String arg) {
		if ("server".equals(cmd)) {
			printServer(server.getServiceInfo());
		} else if ("clients".equals(cmd)) {
			printClients(server.getConnections());
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void printHelp() {
		printf("%-30s %s\n", "COMMAND", "COMMENT");
		printf("%-30s %s\n", "quit/exit", "Quit or Exit the interpreter");
		newLine();
		printf("%-30s %s\n", "application", "Show application name, version, date");
		printf("%-30s %s\n", "system", "Show operating system info");
		printf("%-30s %s\n", "memory", "Show memory usage");
		printf("%-30s %s\n", "gc", "Run the garbage collector");
		printf("%-30s %s\n", "server", "Show the server data");
		printf("%-30s %s\n", "clients", "Show all the connected clients");
		newLine();
		printf("%-30s %s\n", "ports", "Show all the available ports with their index");
		newLine();
	}
}

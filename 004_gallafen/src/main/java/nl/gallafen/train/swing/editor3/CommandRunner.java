/*
 * Runs one interface command as a thread body: execute is called with the interface, and an
 * IOException is handed to the command's own onFailure on that same thread.
 */
package nl.gallafen.train.swing.editor3;

import java.io.IOException;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceCommand;

class CommandRunner implements Runnable {

	final InterfaceCommand command;
	final Connection2 trainInterface;
	final InterfacePanel panel;

	CommandRunner(InterfacePanel panel, InterfaceCommand command,
			Connection2 trainInterface) {
		this.panel = panel;
		this.command = command;
		this.trainInterface = trainInterface;
	}

	public void run() {
		try {
			command.execute(trainInterface);
		} catch (final IOException e) {
			command.onFailure(e, trainInterface);
		}
	}
}

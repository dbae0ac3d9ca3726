/*
 * Flips the interface's online state: execute reads the current state and requests the opposite,
 * storing the target so a failure message can say which state could not be set.
 */
package nl.gallafen.train.swing.editor3;

import java.io.IOException;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceCommand;

class ToggleOnlineCommand extends InterfaceCommand {

	/**
	 * Set by execute before setOnline is called, so onFailure reports the state that was tried.
	 */
	private boolean targetOnline;
	final InterfacePanel panel;

	ToggleOnlineCommand(InterfacePanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void execute(Connection2 trainInterface) throws IOException {
		targetOnline = !trainInterface.isOnline();
		trainInterface.setOnline(targetOnline);
	}

	@Override
	public void onFailure(IOException e, Connection2 trainInterface) {
		final String targetState = targetOnline ? "Online" : "Offline";
		panel.getApp().showInfo(
				"Could not set interface '" + trainInterface.getName() + "' to "
						+ targetState + " : " + e.getLocalizedMessage());
	}
}

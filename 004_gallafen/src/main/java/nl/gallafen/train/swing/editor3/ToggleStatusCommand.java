/*
 * Switches an online interface between go and stop and reports a failure with the status that was
 * tried.
 */
package nl.gallafen.train.swing.editor3;

import java.io.IOException;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceCommand;
import nl.gallafen.train.control.InterfaceStatus;

class ToggleStatusCommand extends InterfaceCommand {

	private InterfaceStatus targetStatus;
	final InterfacePanel panel;

	ToggleStatusCommand(InterfacePanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void execute(Connection2 trainInterface) throws IOException {
		// Offline interfaces are left alone. GO becomes STOP, STOP and UNKNOWN become GO, and any
		// other status leaves the target null so nothing is sent.
		if (trainInterface.isOnline()) {
			final InterfaceStatus currentStatus = trainInterface.getStatus();
			switch (currentStatus) {
			case GO: {
				targetStatus = InterfaceStatus.STOP;
				break;
			}
			case STOP:
			case UNKNOWN: {
				targetStatus = InterfaceStatus.GO;
				break;
			}
			default:
				break;
			}
			if (targetStatus != null) {
				trainInterface.setStatus(targetStatus);
			}
		}
	}

	@Override
	public void onFailure(IOException e, Connection2 trainInterface) {
		panel.getApp().showInfo(
				"Could not set interface '" + trainInterface.getName() +
				"' to status " + targetStatus.name() + " : " + e.getLocalizedMessage());
	}
}

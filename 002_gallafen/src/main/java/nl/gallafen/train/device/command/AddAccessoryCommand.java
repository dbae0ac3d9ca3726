package nl.gallafen.train.device.command;

import nl.gallafen.train.command.TrackCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.entry.Entry;

/**
 * Command: an accessory was added, so the controller sets it up
 */
public final class AddAccessoryCommand extends TrackCommand {

	public AddAccessoryCommand(TrackElement elementName) {
		super(elementName);
	}

	/**
	 * Equal only for the same element instance.
	 */
	@Override
	public final boolean matches(Entry entry) {
		return entry instanceof AddAccessoryCommand && elementName == ((AddAccessoryCommand)entry).elementName;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.getAccessory(elementName);
	}
}

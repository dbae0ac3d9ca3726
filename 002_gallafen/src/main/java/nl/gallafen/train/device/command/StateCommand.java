package nl.gallafen.train.device.command;

import nl.gallafen.train.command.TrackCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.entry.Entry;

/**
 * Command: set an accessory to a state
 */
public final class StateCommand extends TrackCommand {
	private final State state;
	private final int modifier;

	public StateCommand(TrackElement elementName, State state, int modifier) {
		super(elementName);
		this.state = state;
		this.modifier = modifier;
	}

	/**
	 * @return the requested state
	 */
	public final State getState() {
		return state;
	}

	/**
	 * Equal only for the same element instance, an equal state and the same modifier.
	 */
	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof StateCommand) {
			StateCommand sc = (StateCommand)entry;
			return elementName == sc.elementName && state.equals(sc.state) && modifier == sc.modifier;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setSwitch(elementName, state, modifier);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", state=");
		sb.append(state);
		sb.append(", modifier=");
		sb.append(modifier);
	}
}

package nl.gallafen.train.control.command;

import java.util.Objects;

import nl.gallafen.train.command.TrackCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.entry.Entry;

/**
 * Set an accessory to a state; the sequence number tells the commands apart in the order they
 * were made
 */
public final class SetAccessoryState extends TrackCommand {
	private final State state;
	private final int sequence;

	public SetAccessoryState(TrackElement element, State state, int sequence) {
		super(element);
		this.state = state;
		this.sequence = sequence;
	}

	public State getState() {
		return state;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * Same accessory instance and state are needed for a match; the sequence number is not
	 * compared.
	 */
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof SetAccessoryState) {
			SetAccessoryState cmd = (SetAccessoryState)entry;
			return elementName == cmd.elementName && Objects.equals(state, cmd.state);
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setSwitch(elementName, state, sequence);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", state=");
		sb.append(state);
		sb.append(", sequence=");
		sb.append(sequence);
	}
}

package nl.gallafen.train.command;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

public final class SetBoosterStateCommand extends AbstractEntry implements ControllerCommand {
	private final Accessory booster;
	private final ControlAction state;

	public SetBoosterStateCommand(Accessory booster, ControlAction state) {
		this.booster = booster;
		this.state = state;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setBooster(booster, state);
	}

	/**
	 * A later state for the same booster replaces this one.
	 */
	@Override
	public boolean matchesTarget(Entry e) {
		return e instanceof SetBoosterStateCommand && booster == ((SetBoosterStateCommand) e).booster;
	}

	/**
	 * Needs the same booster and the same state.
	 */
	@Override
	public boolean matches(Entry e) {
		return matchesTarget(e) && state == ((SetBoosterStateCommand) e).state;
	}

	@Override
	public void describe(StringBuilder sb) {
		sb.append("Booster: ");
		sb.append(booster.getName());
		sb.append(", state=");
		sb.append(state);
	}
}

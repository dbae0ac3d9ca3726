/*
 * Applies one user step to a layout item by dispatching on its type to a toggle or cycle method.
 * Cycle methods find the item's current state, step to its neighbour in an option list with
 * nextInList, and may skip states that have no output in the item's state mapping. Most of them
 * then commit through tryRelease, which switches only when the element supports the state. A true
 * result means a state was set or switched. The class holds no state and only has static methods.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;
import java.util.List;

import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.control.Controller;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

public class ActionRunner {

/**
 * The first matching instanceof branch wins, so an item that implements several of these types
 * gets the earliest handler. An item that matches none is left unchanged, and the handlers'
 * results are dropped.
 */
public static void applyToItem(ResourceItem item) {
	if (item instanceof SwitchingRoute) {
		toggleState((SwitchingRoute) item);
	} else if (item instanceof TrackElement) {
		applyToElement((TrackElement) item, false);
	} else if (item instanceof RailItem) {
		toggleRailItem((RailItem) item);
	} else if (item instanceof Accessory) {
		toggleOnOff((Accessory) item);
	} else if (item instanceof Block2) {
		invertFlag((Block2) item);
	} else if (item instanceof Turnout) {
		invertFlag((Turnout) item);
	} else if (item instanceof StationData) {
		cycleRouteState((StationData) item);
	} else if (item instanceof InterfaceConfig) {
		cycleMode((InterfaceConfig) item);
	} else if (item instanceof Accessory) {
		toggleOnOff((Accessory) item);
	} else if (item instanceof ActionElement) {
		activateAction((ActionElement) item);
	}
}

/**
 * Only train settings receive the apply flag. Every other element is cycled forwards with its
 * default options.
 */
public static void applyToElement(TrackElement element, boolean apply) {
	if (element instanceof AspectElement) {
		cycleAspect((AspectElement) element, false, true);
	} else if (element instanceof DecouplerFeedbacks) {
		toggleDecoupler((DecouplerFeedbacks) element);
	} else if (element instanceof Relay) {
		cycleRelayState((Relay) element, false);
	} else if (element instanceof TrainSettings) {
		cycleTrainSettings((TrainSettings) element, false, true, false, apply);
	} else if (element instanceof Locomotive3) {
		cycleLocomotiveState((Locomotive3) element, 1, false, true);
	} else if (element instanceof LightAccessory) {
		cycleSignalAspect((LightAccessory) element);
	} else if (element instanceof SoundConfig) {
		cycleSoundState((SoundConfig) element, false);
	} else if (element instanceof TwinSwitchable) {
		cycleTwinSwitch((TwinSwitchable) element, false);
	} else if (element instanceof TurnoutControl) {
		cycleTurnoutControl((TurnoutControl) element, false);
	} else if (element instanceof TrainPorts) {
		cyclePorts((TrainPorts) element, false);
	} else if (element instanceof ShiftTableSettings) {
		cycleDecoder((ShiftTableSettings) element, false);
	}
}

/**
 * The backward flag sets the step direction, search skips states without an output, assign stores
 * the new state with setState, and apply switches directly instead of through tryRelease.
 */
public static boolean cycleTrainSettings(TrainSettings settings, boolean backward,
								  boolean search, boolean assign, boolean apply) {
	// Apply is passed as allowOccupied, so an occupied item may still be switched when applying,
	// but a reserved one never is.
	if (isBlocked(settings, apply)) {
		return false;
	}
	TurnoutState current = (TurnoutState) settings.getCurrentState(),
			next = current;
	StateMapping mapping = settings.getStateMapping();
	// In manual mode without assign, the item jumps straight to its selected state instead of
	// cycling. It returns false when that state is already current or has no output.
	if (!assign && settings.hasMode(AccessoryMode.MANUAL)) {
		State selected = settings.getSelected();
		if (selected != current && mapping.hasOutputState(selected)) {
			if (apply) {
				settings.switchTo(selected);
				return true;
			} else {
				return tryRelease(settings, selected);
			}
		} else {
			return false;
		}
	}
	ImmutableList options = settings.getFirstSetting().getStates();
	// The skip loop takes at most count - 1 further steps. Example with options [A, B, C], current
	// A, count 3 and only A having an output: B is tried, then C, then A, and count ends at 0. A
	// has an output, but next equals current, so the method returns false. If B had an output, the
	// loop would stop at once with count 2 and switch to B.
	int count = mapping.getStateCount();
	next = (TurnoutState) nextInList(options, next, backward);
	if (search) {
		// skip states without an output, at most once around the list
		while (--count > 0 && !mapping.hasOutputState(next)) {
			next = (TurnoutState) nextInList(options, next, backward);
		}
	}
	// count reaching 0 with the last candidate lacking an output means every candidate was tried
	// without finding one that has an output.
	if (count == 0 && !mapping.hasOutputState(next) || next == current) {
		return false;
	} else {
		// The state is stored before switching, so it stays recorded even when tryRelease then
		// rejects it.
		if (assign) {
			settings.setState(next);
		}
		if (apply) {
			settings.switchTo(next);
			return true;
		} else {
			return tryRelease(settings, next);
		}
	}
}

// True when the item itself, or another item on one of its addresses, is reserved or occupied.
public static boolean isBlocked(TrainSettings settings, boolean allowOccupied) {
	// The item's own reservation is checked first. Reserved always blocks, and occupied blocks
	// only when allowOccupied is false.
	Reservation reservation = settings.getReservation();
	if (reservation.isReserved()
			|| reservation.isOccupied() && !allowOccupied) {
		return true;
	} else if (!settings.getOutputDevice().isActive()) {
		return false;
	} else if (settings.getContext() == null) {
		return false;
	} else {
		Controller controller = settings.getTrain();
		if (controller == null) {
			return false;
		} else {
			AccessoryStore adapter = controller.getLayout();
			int offset = adapter.getOffset();
			Address3 address = settings.getAddresses();
			// Walks the chain of addresses until next() returns null. Each address number minus
			// the layout offset gives the index looked up in the store, along with the address's
			// direction. Example: number 17 with offset 1 gives index 16.
			while (address != null) {
				Address span = address.getAddress();
				int start = span.getNumber() - offset;
				AccessoryColor color = span.getDirection();
				Iterable<TrackElement> occupants = (Iterable<TrackElement>) adapter.getSetFor(start, color);
				for (TrackElement occupant : occupants) {
					// The item itself is skipped. Every other occupant on the address is judged by
					// the same rule as the item's own reservation.
					if (occupant != settings) {
						Reservation other = occupant.getReservation();
						if (other.isReserved() || other.isOccupied() && !allowOccupied) {
							return true;
						}
					}
				}
				address = address.next();
			}
			return false;
		}
	}
}

/**
 * An originType of 1 with an inactive aspect switches straight to the first mapped state whose
 * aspect is active, restricted to output entries when search is set. That path calls switchTo
 * directly, without the isSupported check in tryRelease.
 */
public static boolean cycleLocomotiveState(Locomotive3 locomotive,
									int originType, boolean backward, boolean search) {
	Signal3 current = locomotive.getSignal(), next = current;
	ImmutableList options = locomotive.getSignalContext().getOptions();
	StateMapping mapping = locomotive.getStateMapping();
	int count = mapping.getStateCount();
	if (count == 0) {
		return false;
	}
	if (current.getAspect().isInactive() && originType == 1) {
		for (PortEntry entry : (Iterable<PortEntry>) mapping.getStates()) {
			if (!search || entry.isOutput()) {
				Signal3 signal = (Signal3) entry.getState();
				if (!signal.getAspect().isInactive()) {
					locomotive.switchTo(signal);
					return true;
				}
			}
		}
	}
	next = (Signal3) nextInList(options, next, backward);
	if (search) {
		while (--count > 0 && !mapping.hasOutputState(next)) {
			next = (Signal3) nextInList(options, next, backward);
		}
	}
	// Unlike cycleTrainSettings, only a return to the current state stops the switch here.
	// Whatever candidate the loop ends on is handed to tryRelease.
	if (next == current) {
		return false;
	} else {
		return tryRelease(locomotive, next);
	}
}

/**
 * Steps through the shared Block.blocks list, starting from the element's start aspect. A mapping
 * with no states returns false before any stepping.
 */
public static boolean cycleAspect(AspectElement element, boolean backward, boolean search) {
	Block current = element.getStartAspect(), next = current;
	ImmutableList options = Block.blocks;
	StateMapping mapping = element.getStateMapping();
	int count = mapping.getStateCount();
	if (count == 0) {
		return false;
	}
	next = (Block) nextInList(options, next, backward);
	if (search) {
		while (--count > 0 && !mapping.hasOutputState(next)) {
			next = (Block) nextInList(options, next, backward);
		}
	}
	if (next == current) {
		return false;
	} else {
		return tryRelease(element, next);
	}
}

/**
 * A relay type with a single state wraps back onto itself, because (0 + 1) % 1 = 0, so the method
 * returns false.
 */
public static boolean cycleRelayState(Relay relay, boolean backward) {
	RelayState current = relay.getFirstState2(),
			next = (RelayState) nextInList(relay.getType().getStates(),
					current, backward);
	if (next == current) {
		return false;
	} else {
		return tryRelease(relay, next);
	}
}

public static boolean cycleSignalAspect(LightAccessory signal) {
	// Any lit top light goes to OFF, and anything else goes to ON.
	LightColor current = signal.getTopLight(),
			next = current.isOn() ? LightColor.OFF : LightColor.ON;
	if (next == current) {
		return false;
	} else {
		return tryRelease(signal, next);
	}
}

/**
 * A playing sound pauses when stepping forwards on a file type and stops otherwise. A paused sound
 * resumes, and any other state starts playing. There is no unchanged-state check, so the result
 * comes from tryRelease alone.
 */
public static boolean cycleSoundState(SoundConfig configuration, boolean backward) {
	SoundState current = configuration.getState(), next;
	if (current.isPlaying()) {
		if (!backward && configuration.getType().isFile()) {
			next = current.toPause();
		} else {
			next = SoundState.STOP;
		}
	} else if (current.isPaused()) {
		next = current.toPlay();
	} else {
		next = SoundState.PLAY;
	}
	return tryRelease(configuration, next);
}

public static boolean toggleDecoupler(DecouplerFeedbacks decoupler) {
	// The new setting is the opposite of the second output's current active flag.
	return setDecoupler(decoupler, !decoupler.getSecondOutput().isActive());
}

/**
 * Switches the decoupler feedbacks to active.
 */
public static boolean activate(DecouplerFeedbacks decoupler) {
	return setDecoupler(decoupler, true);
}

public static boolean setDecoupler(DecouplerFeedbacks decoupler, boolean active) {
	return tryRelease(decoupler, active ? DecouplerOutput.ACTIVE : DecouplerOutput.INACTIVE);
}

public static boolean cycleTwinSwitch(TwinSwitchable twin, boolean backward) {
	CrossingState current = twin.getFirst(),
			next = (CrossingState) nextInList(twin.getCrossingType().getStates(),
					current, backward);
	if (next == current) {
		return false;
	} else {
		return tryRelease(twin, next);
	}
}

/**
 * Returns whatever RouteUtils.stepToOpposite reports.
 */
public static boolean cycleTurnoutControl(TurnoutControl control, boolean backward) {
	return RouteUtils.stepToOpposite(control);
}

public static boolean cyclePorts(TrainPorts ports, boolean backward) {
	// The step only goes towards the deactivated form. When deactivate hands back the current
	// value, nothing is switched.
	TransferTable current = ports.getPortA(),
			next = current.deactivate();
	if (next == current) {
		return false;
	} else {
		return tryRelease(ports, next);
	}
}

public static boolean cycleDecoder(ShiftTableSettings decoder, boolean backward) {
	// The step only goes towards the deactivated form. When deactivated hands back the current
	// value, nothing is switched.
	DirectionStep current = decoder.getStep(),
			next = current.deactivated();
	if (next == current) {
		return false;
	} else {
		return tryRelease(decoder, next);
	}
}

// Steps to the neighbouring entry, wrapping around; an unknown state starts at the matching end.
public static State nextInList(List list, State current, boolean backward) {
	int next = -1, size = list.size();
	int index = list.indexOf(current);
	if (index < 0) {
		next = backward ? size - 1 : 0;
	} else {
		if (backward) {
			// Adding size keeps the operand non-negative, because Java's % keeps the sign of the
			// dividend. Example: index 0, size 4, backward gives (0 - 1 + 4) % 4 = 3. An empty
			// list reaches list.get(0) and throws IndexOutOfBoundsException.
			next = (index - 1 + size) % size;
		} else {
			next = (index + 1) % size;
		}
	}
	return (State) list.get(next);
}

/**
 * If the element does not support the state, it is left untouched and the method returns false.
 */
private static boolean tryRelease(TrackElement element, State state) {
	if (element.isSupported(state)) {
		element.switchTo(state);
		return true;
	} else {
		return false;
	}
}

public static boolean toggleState(SwitchingRoute route) {
	// A primary state that is on turns OFF, and any other becomes RESERVED.
	TrackRouteState state = route.getPrimary().isOn()
			? TrackRouteState.OFF : TrackRouteState.RESERVED;
	route.setPrimary(state);
	return true;
}

public static boolean toggleRailItem(RailItem item) {
	Controller train = item.getTrain();
	// An item whose train controller is active is not toggled. Otherwise the new state is the
	// current timed state combined through xorValue with the feedback type's mask.
	if (train != null && train.isActive()) {
		return false;
	} else {
		TimedState current = item.getTimedState(),
				next = current.xorValue(item.getType().getMask());
		item.setState(next);
		return true;
	}
}

public static boolean toggleOnOff(Accessory accessory) {
	boolean success = false;
	// OFF, UNKNOWN and ALARM all switch to ON, and ON switches to OFF. Any other booster state is
	// left as it is and the method returns false.
	switch (accessory.getBoosterState()) {
		case OFF:
		case UNKNOWN:
		case ALARM:
			accessory.setBoosterState(ControlAction.ON);
			success = true;
			break;
		case ON:
			accessory.setBoosterState(ControlAction.OFF);
			success = true;
			break;
	}
	return success;
}

public static boolean invertFlag(Block2 block) {
	block.setEnabled(!block.isEnabled());
	return true;
}

public static boolean invertFlag(Turnout turnout) {
	turnout.setEnabled(!turnout.isEnabled());
	return true;
}

public static boolean cycleRouteState(StationData stationData) {
	StationState2 state = stationData.getRule();
	// Cycles NORMAL, then FINISH, then PASS. PASS and any other rule fall to the default and go
	// back to NORMAL.
	switch (state) {
		case NORMAL:
			stationData.setRule(StationState2.FINISH);
			break;
		case FINISH:
			stationData.setRule(StationState2.PASS);
			break;
		default:
			stationData.setRule(StationState2.NORMAL);
			break;
	}
	return true;
}

public static boolean cycleMode(InterfaceConfig card) {
	IntersectionState state = card.getTarget();
	// BLOCKED and any other unlisted target fall to the default and become MANUAL. This gives the
	// cycle MANUAL, then AUTO, then BLOCKED, then MANUAL.
	switch (state) {
		case AUTO:
			card.setTarget(IntersectionState.BLOCKED);
			break;
		case MANUAL:
			card.setTarget(IntersectionState.AUTO);
			break;
		default:
			card.setTarget(IntersectionState.MANUAL);
			break;
	}
	return true;
}

public static boolean activateAction(ActionElement actionItem) {
	// An active action has its target cleared and the method returns true. An inactive one is left
	// unchanged and the method returns false.
	if (actionItem.isActive()) {
		actionItem.clearTarget();
		return true;
	} else {
		return false;
	}
}

private ActionRunner() {}

}

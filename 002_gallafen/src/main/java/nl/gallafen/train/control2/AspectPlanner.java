/*
 * Turns a track element's requested state into output settings on a PlanSink instead of sending
 * commands. planAspects picks a path by the element's measurement type. Each path reports the
 * state through AccessoryFactory2.onStateChanged and writes zero-based output indexes with a slot
 * value and a tick count. A state change is scheduled only when some path wrote outputs.
 * planSignal splits a signal's active outputs into steady and blinking ones, while planDecoupler
 * maps each output of the state's OutputSet to on or off.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control4.Signal2;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AspectMapping;
import nl.gallafen.train.model.BlinkMode;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Output;
import nl.gallafen.train.model.OutputSet;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalSettings;
import nl.gallafen.train.model.State;
import nl.gallafen.util.ImmutableList;

public final class AspectPlanner {

	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	public static final int SLOT_6 = 6;
	public static final int SLOT_7 = 7;

	/**
	 * Output indexes are the element's address number minus one, so address 1 becomes index 0.
	 * When a path writes outputs and the new state differs from the element's head state, the
	 * change is scheduled after delay plus the element's own state delay. An element that is not a
	 * signal, decoupler or light, and not a RoutableItem, writes nothing and schedules nothing.
	 */
	public static void planAspects(TrackElement element, State state, int delay, AccessoryFactory2 ex, PlanSink slot) {
		Address3 occupancies = element.getAddresses();
		boolean sent = false;
		switch (element.getMeasurementType()) {
		case SIGNAL:
			sent = planSignal(occupancies, (Signal2) element, (Signal3) state, ex, slot);
			break;
		case DECOUPLER:
			DecouplerFeedbacks eD = (DecouplerFeedbacks) element;
			DecouplerType decouplerType = eD.getType();
			int index = occupancies.getNumber() - 1;
			if (decouplerType.isPulse()) {
				final DecouplerOutput decouplerState = (DecouplerOutput) state;
				ex.onStateChanged(eD, decouplerState);
				if (decouplerState.isActive()) {
					// Pulse length is in ticks at 60 per second: a delay of 250 gives 60 * 250 /
					// 1000 = 15. An inactive pulse decoupler is set to SLOT_0 with no duration.
					slot.setOutput(index, SLOT_2, 60 * delay / 1000);
				} else {
					slot.setOutput(index, SLOT_0, 0);
				}
				sent = true;
			} else {
				sent = planDecoupler(occupancies, eD, state, ex, slot);
			}
			break;
		case LIGHT:
			LightAccessory lE = (LightAccessory) element;
			LightColor lA = (LightColor) state;
			index = occupancies.getNumber() - 1;
			int value = lA.isOn() ? SLOT_2 : SLOT_0;
			ex.onStateChanged(lE, lA);
			slot.setOutput(index, value, 0);
			sent = true;
			break;
		default:
			if (element instanceof RoutableItem) {
				sent = planDecoupler(occupancies, element, state, ex, slot);
			}
			break;
		}
		if (sent && !state.equals(element.getHead())) {
			ex.scheduleStateChange(element, state, delay + element.getStateDelay());
		}
	}

	/**
	 * Returns false, writing and reporting nothing, when the mapping has no OutputSet for the
	 * state.
	 */
	public static boolean planSignal(Address3 occupancy, Signal2 signalElement, Signal3 signalState,
			AccessoryFactory2 ex, PlanSink slot) {
		AspectMapping mapping = signalElement.getMapping();
		OutputSet port = mapping.lookup(signalState);
		if (port == null) {
			return false;
		} else {
			SignalSettings aspects = signalElement.getBlinkSettings();
			// Milliseconds to ticks
			int delayTicks = aspects.getBlinkTiming().getPeriod() * 60 / 1000;
			// A period below 17 ms rounds to 0 ticks, for example 16 * 60 / 1000 = 0, and then no
			// output blinks.
			BlinkMode blinking = delayTicks == 0 ? BlinkMode.NONE : aspects.getBlinking(signalState);
			ex.onStateChanged(signalElement, signalState);
			ImmutableList on = port.getOutputs();
			int onSize = on.size();
			ImmutableList single = ImmutableList.empty();
			ImmutableList blink = ImmutableList.empty();
			if (onSize > 0) {
				// SINGLE blinks the first output and keeps the rest steady, and DOUBLE blinks the
				// first two. With too few outputs all of them blink, so three outputs under DOUBLE
				// blink two and hold one, while two outputs blink both.
				switch (blinking) {
				case NONE:
					single = on;
					break;
				case SINGLE:
					if (onSize > 1) {
						blink = on.slice(0, 1);
						single = on.slice(1, onSize);
					} else {
						blink = on;
					}
					break;
				case DOUBLE:
					if (onSize > 2) {
						blink = on.slice(0, 2);
						single = on.slice(2, on.size());
					} else {
						blink = on;
					}
					break;
				case ALL:
					blink = on;
					break;
				default:
					break;
				}
			}
			int outputCount = mapping.getOutputCount();
			// Every output of the mapping is first set to SLOT_0 so that outputs left out of this
			// aspect are written off. The steady writes (SLOT_2) and the blinking writes (SLOT_4
			// with the period in ticks) follow it.
			for (int i = 0; i < outputCount; i++) {
				slot.setOutput(occupancy.valueAt(i) - 1, SLOT_0, 0);
			}
			for (Output message : (Iterable<Output>) single) {
				slot.setOutput(occupancy.valueAt(message.getIndex()) - 1, SLOT_2, 0);
			}
			for (Output message : (Iterable<Output>) blink) {
				slot.setOutput(occupancy.valueAt(message.getIndex()) - 1, SLOT_4, delayTicks);
			}
			return true;
		}
	}

	/**
	 * Unlike planSignal, this indexes the addresses by each output's port. A low output value
	 * gives SLOT_0 and any other value gives SLOT_2, with no duration.
	 */
	public static boolean planDecoupler(Address3 occupancy, TrackElement elementAccessory, State state,
			AccessoryFactory2 ex, PlanSink slot) {
		AspectMapping mapping = elementAccessory.getMapping();
		OutputSet port = mapping.lookup(state);
		if (port == null) {
			return false;
		} else {
			ex.onStateChanged(elementAccessory, state);
			for (Output message : (Iterable<Output>) port.getOutputs()) {
				slot.setOutput(occupancy.valueAt(message.getPort()) - 1,
						message.getValue().isLow() ? SLOT_0 : SLOT_2, 0);
			}
			return true;
		}
	}

	private AspectPlanner() {
		super();
	}

}

/*
 * Drives a turnout's position from its facing feedback sensors. Property changes rebuild the set
 * of watched sensors, the facing list plus the track sensor, in an OccupancyEventAdapter whose
 * listener calls back into this class. An event on a facing sensor recomputes a bit mask, the
 * transition table maps it to a state, and that state goes to the controller, or is applied
 * directly when there is no controller.
 */
package nl.gallafen.train.layout;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.HashSets;
import nl.gallafen.common.Hex;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorState;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;

/**
 * Turnout whose state follows a set of feedback inputs. The mask built from the feedback inputs
 * selects the state to apply.
 */
public final class FeedbackSection extends AbstractTurnout {

	private static Logger log = Logger.getLogger(FeedbackSection.class.getName());
	private final OccupancyEventAdapter mask;

	public FeedbackSection(String name, String description, TurnoutState position, TurnoutShape type) {
		super(name, description, position, type);
		// The listener holds this section, so adapter callbacks reach onOccupancyChanged and
		// onFeedbackRemoved.
		this.mask = new OccupancyEventAdapter(4, new FeedbackListener(this));
	}

	@Override
	protected void setAttribute(ObjectProperty key, Object info) {
		if (key == ObjectProperty.STATE_FEEDBACKS) {
			SensorStateList feedback = getFacing();

			updateFeedbacks(feedback);
			updateMask(feedback);
		} else {
			if (key == ObjectProperty.OCCUPANCY_FEEDBACK) {
				updateFeedbacks(getFacing());
			}
		}

		super.setAttribute(key, info);
	}

	private void updateFeedbacks(SensorStateList states) {
		Set filter = HashSets.create();
		Sensor track = getTrack();

		states.accept(filter);

		if (track != null) {
			filter.add(track);
		}

		this.mask.update(filter, null);
	}

	void onOccupancyChanged(Sensor feedback) {
		SensorStateList states = getFacing();

		// Events from sensors outside the facing list, such as the track sensor alone, do not
		// recompute the mask.
		if (states.containsSensor(feedback)) {
			updateMask(states);
		}
	}

	private void updateMask(SensorStateList states) {
		TransitionTable map = getStateMapping();
		int i;
		int value;
		// Only as many feedbacks as the table has outputs contribute, so bit i always stands for
		// facing entry i; with 5 feedbacks and 3 outputs, entries 3 and 4 are ignored.
		int count = Math.min(states.size(), map.getOutputCount());
		SensorState sensor;
		Sensor obj;
		Transition t;

		// a bit is set for each feedback whose state matches its expected state
		for (i = 0, value = 0; i < count; ++i) {
			sensor = states.get(i);
			obj = sensor.getSensor();

			if (obj != null) {
				// XOR skips a feedback whose locked flag differs from its expected state: locked
				// with expected true sets bit i, unlocked with expected true leaves it clear, and
				// unlocked with expected false sets it.
				if (obj.isLocked() ^ sensor.getState()) {
					continue;
				}

				value |= 1 << i;
			}
		}

		if (log.isLoggable(Level.FINER)) {
			log.finer(Hex.binaryWithPrefix(value, count, "Feedback mask is "));
		}

		t = map.stateOf(value);

		// A mask with no entry in the table leaves the turnout as it is.
		if (t != null) {
			State state = t.getState();
			RouteListener2 l = (RouteListener2)this.controller;

			if (l != null) {
				l.onPositionChange(this, state);
			} else {
				applyState(state);
			}
		}
	}

	void onFeedbackRemoved(Sensor feedback) {
		SensorStateList states;
		SensorStateList updated;

		if (feedback == getTrack()) {
			setTrack(null);
		}

		states = getFacing();

		updated = states.withoutSensor(feedback);

		// Identity test, so setFacing is skipped when withoutSensor returns the same list
		// instance.
		if (updated != states) {
			setFacing(updated);
		}
	}

	@Override
	public void reset() {
		// The adapter is reset before the superclass state.
		this.mask.reset();
		super.reset();
	}
}

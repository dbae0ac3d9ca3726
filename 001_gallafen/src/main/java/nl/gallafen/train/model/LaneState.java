package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lanes a car may use: a list of lane controls and whether the list is inverted, so that it
 * names the lanes the car may not use. Changes give a new state; an unchanged state is returned
 * as it is.
 */
public final class LaneState {

	/** No lanes, not inverted. */
	public static final LaneState EMPTY = new LaneState(Collections.emptyList(), false);

	private final List<Turnout> lanes;
	private final boolean inverted;

	private LaneState(List<Turnout> lanes, boolean inverted) {
		this.lanes = lanes;
		this.inverted = inverted;
	}

	public List<Turnout> getLanes() {
		return Collections.unmodifiableList(lanes);
	}

	/**
	 * @return whether the list names the lanes the car may not use
	 */
	public boolean isInverted() {
		return inverted;
	}

	public boolean contains(Turnout lane) {
		return lanes.contains(lane);
	}

	/**
	 * @return the state with the lane added; this state when it holds the lane already
	 */
	public LaneState withLane(Turnout lane) {
		if (lanes.contains(lane)) {
			return this;
		}
		final List<Turnout> result = new ArrayList<>(lanes);
		result.add(lane);
		return new LaneState(result, inverted);
	}

	/**
	 * @return the state without the lane; this state when it doesn't hold the lane
	 */
	public LaneState withoutLane(Turnout lane) {
		if (!lanes.contains(lane)) {
			return this;
		}
		final List<Turnout> result = new ArrayList<>(lanes);
		result.remove(lane);
		return new LaneState(result, inverted);
	}
}

/*
 * Tracks a current LaneSide target and the candidate list derived from it, and answers select by
 * passing both to the subclass's resolve. updateTarget must run before select or hasCandidates,
 * since both read the target and candidates directly. When select is asked about a turnout other
 * than the target's lane (compared by identity), the target moves to the first candidate that
 * covers that turnout in its travel state, or else to a new LaneSide with an empty candidate list.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.control4.LaneState;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableList;

public abstract class AbstractRouteSelector extends RouteFinderBase
{

	private LaneSide currentTarget;
	private ImmutableList candidates;

	public AbstractRouteSelector(SignalRoute route)
	{
		super(route);
	}

	@Override
	public final boolean hasTarget()
	{
		return currentTarget != null;
	}

	/**
	 * Does nothing when the route block has no turnout, so any earlier target and candidates stay
	 * in place.
	 */
	protected synchronized void updateTarget()
	{
		Turnout lane = getRoute().getRouteBlock().getTurnout();
		if (lane != null)
		{
			TrackSide side = lane.getTravelState();
			setTarget(new LaneSide(lane, side));
			candidates = findCandidates(currentTarget);
		}
	}

	protected void setTarget(LaneSide lane)
	{
		currentTarget = lane;
	}

	protected void resetTarget(LaneSide lane)
	{
		currentTarget = lane;
	}

	protected final synchronized boolean hasCandidates()
	{
		return !candidates.isEmpty();
	}

	protected abstract ImmutableList findCandidates(LaneSide lane);

	protected abstract LaneState resolve(LaneSide target, ImmutableList candidates);

	/**
	 * Make sure the correct target is loaded 
	 */
	protected final synchronized void ensureTarget(Turnout lane)
	{
		if (currentTarget.getLane() != lane)
		{
			updateCandidates(lane);
		}
	}

	@Override
	public final synchronized LaneState select(Turnout lane)
	{
		ensureTarget(lane);
		return resolve(currentTarget, candidates);
	}

	private void updateCandidates(Turnout lane)
	{
		if (candidates.isEmpty())
		{
			return;
		}
		TrackSide side = lane.getTravelState();
		for (LaneSide mark : (Iterable<LaneSide>) candidates)
		{
			if (mark.covers(lane, side))
			{
				resetTarget(mark);
				candidates = findCandidates(mark);
				return;
			}
		}
		resetTarget(LaneSide.of(lane, side));
		candidates = ImmutableList.empty();
	}

}

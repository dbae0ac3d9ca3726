/*
 * Keeps a current lane side and candidate lane sides for a signal route, built from the owner's
 * current source turnout. updateRoute seeds both from the source's travel state; select moves
 * current to a candidate covering a newly reported turnout, or to a fresh lane side without
 * candidates, and passes both to the subclass's createRoute. select and hasCandidates read current
 * and candidates directly, so updateRoute should have run with a source first.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control4.LaneState;
import nl.gallafen.train.path.RouteFinderBase;
import nl.gallafen.train.path.SignalRoute;

public abstract class RouteHolder extends RouteFinderBase {
	private LaneSide current;
	private ImmutableList candidates;

	public RouteHolder(SignalRoute context) {
		super(context);
	}

	@Override
	public final boolean hasTarget() {return current != null;}

	protected synchronized void updateRoute() {
		Turnout source = owner().sourceTracker().currentSource();
		if (source != null) {
			TrackSide exit = source.getTravelState();
			setRoute(new LaneSide(source, exit));
			// Candidates are collected from the value just assigned by setRoute.
			candidates = collectCandidates(current);
		}
	}

	protected void setRoute(LaneSide value) {
		current = value;
	}

	protected void setCurrentRoute(LaneSide value) {
		current = value;
	}

	protected final synchronized boolean hasCandidates() {
		return !candidates.isEmpty();
	}

	protected abstract ImmutableList collectCandidates(LaneSide route);

	protected abstract LaneState createRoute(LaneSide current, ImmutableList<LaneSide> candidates);

	protected final synchronized void updateFor(Turnout source) {
		// Identity check: a turnout already on the current lane changes nothing.
		if (current.getLane() != source) {
			refreshCandidates(source);
		}
	}

	@Override
	public final synchronized LaneState select(Turnout source) {
		updateFor(source);
		return createRoute(current,
			candidates);
	}

	private void refreshCandidates(Turnout source) {
		// With no candidates the current lane side stays, even for a new source.
		if (candidates.isEmpty()) return; // No other candidates
		TrackSide exit = source.getTravelState();
		// The first candidate covering the source and its travel state wins, and its own
		// candidates replace the list.
		for (LaneSide route : (Iterable<LaneSide>) candidates) {
			if (route.covers(source, exit)) {
				setCurrentRoute(route);
				candidates = collectCandidates(route);
				return;
			}
		}
		// No match gives a fresh lane side with no candidates, so later sources leave it unchanged
		// until updateRoute runs again.
		setCurrentRoute(LaneSide.of(source, exit));
		candidates = ImmutableList.empty();
	}
}

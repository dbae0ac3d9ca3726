package nl.gallafen.train.route;

import nl.gallafen.train.model.handlers.RoutePlan;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteStart;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableList;

/**
 * Keeps the current route start together with the candidates collected for it. Both are replaced
 * together whenever a source change picks a new route.
 */
public abstract class RouteHolder extends RouteBase {
	private RouteStart current;
	private ImmutableList candidates;

	public RouteHolder(RouteContext context) {
		super(context);
	}

	@Override
	public final boolean hasRoute() {return current != null;}

	protected void updateRoute() {
		Turnout source = owner().sourceTracker().currentSource();
		if (source != null) {
			Direction exit = source.exitSide();
			setRoute(new RouteStart(source, exit));
			// Candidates are only set here when a source exists; hasCandidates and
			// refreshCandidates assume that this has run.
			candidates = collectCandidates(current);
		}
	}

	protected void setRoute(RouteStart value) {
		current = value;
	}

	protected void setCurrentRoute(RouteStart value) {
		current = value;
	}

	protected final synchronized boolean hasCandidates() {
		return !candidates.isEmpty();
	}

	protected abstract ImmutableList collectCandidates(RouteStart route);

	protected abstract RoutePlan createRoute(RouteStart current, ImmutableList candidates);

	protected final synchronized void updateFor(Turnout source) {
		// Candidates are compared with the source by identity, so they are refreshed only when a
		// different source object arrives.
		if (current.source() != source) {
			refreshCandidates(source);
		}
	}

	@Override
	public final synchronized RoutePlan getRouteFor(Turnout source) {
		updateFor(source);
		return createRoute(current,
			candidates);
	}

	private void refreshCandidates(Turnout source) {
		// With no candidates the current route is kept even though the source differs.
		if (candidates.isEmpty()) return; // No other candidates
		Direction exit = source.exitSide();
		for (RouteStart route : (Iterable<RouteStart>) candidates) {
			if (route.matches(source, exit)) {
				setCurrentRoute(route);
				candidates = collectCandidates(route);
				return;
			}
		}
		// No candidate matched the source, so a fresh start with no candidates is used.
		setCurrentRoute(RouteStart.of(source, exit));
		candidates = ImmutableList.empty();
	}
}

package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.util.ImmutableSet;

/**
 * A track tile that refers to a turnout together with a set of routes.
 */
public final class RelocatableConnection extends AbstractTurnoutRoute implements TrackTile {
	
	public RelocatableConnection(TrainSettings turnout) {
		super(turnout);
	}
	
	public RelocatableConnection(TrainSettings turnout, ImmutableSet routes) {
		super(turnout, routes);
	}
	
	/**
	 * Returns a connection with the given routes, or this one if the routes are unchanged.
	 */
	public RelocatableConnection relocate(ImmutableSet routes) {
		// Unchanged routes return the same instance, so callers can compare by identity.
		if (getRoutes().equals(routes)) return this;
		return new RelocatableConnection(getTurnout(), routes);
	}

	@Override
	public AbstractTurnoutRoute withRoutes(ImmutableSet routes) {
		return relocate(routes);
	}
}

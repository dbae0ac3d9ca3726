/*
 * Junction rule that, on entry, gives the looked-up block a side info made by releasing the
 * reservation in a chosen direction, together with a new JunctionRule for the train.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ExtendedJunctionRule;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.JunctionRule;

/**
 * Assigns the reservation side info to the looked-up block, falling back to the reservation's own direction.
 */
class RouteRequest extends ExtendedJunctionRule {

	final BlockPosition lookup;
	final LocationReservation section;
	final Locomotive2 train;
	final BlockController controller;

	RouteRequest(BlockController host, Locomotive2 loc, BlockPosition lookup, LocationReservation section,
	             Locomotive2 train) {
		// loc goes to the superclass, while train is the one used for the new JunctionRule.
		super(loc);
		this.controller = host;
		this.lookup = lookup;
		this.section = section;
		this.train = train;
	}

	@Override
	public void onEnter(LayoutBlock sensor) {
		// The block that gets updated comes from lookup, not from the entered block passed in.
		LayoutBlock sawNode = this.lookup.getBlock();
		Direction direction = this.lookup.getDirection();

		// A lookup direction that is not adjacent is replaced by the reservation's own direction
		// before the release.
		if (!direction.isAdjacent()) {
			direction = this.section.getDirection();
		}

		((TrackElement) sawNode).setSideInfoAndMode(this.section.releaseInDirection(direction), new JunctionRule(this.train));
	}
}

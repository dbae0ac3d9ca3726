/*
 * Forwards head events, and added items cast to Turnout, to the owning route's onHead, which drops
 * that lane from its items.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Turnout;

class CarRouteOwnerListener extends HeadAdapter {

	final DefaultCarRoute owner;

	CarRouteOwnerListener(final DefaultCarRoute route) {
		owner = route;
	}

	@Override
	public void onHead(final Turnout t) {
		owner.onHead(t);
	}

	@Override
	public void onItemAdded(final ResourceItem item) {
		onHead((Turnout) item);
	}
}

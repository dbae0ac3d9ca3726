/*
 * Occupancy rule bound to an item list. Entering the block passes the items to the reserver's
 * addItems, and leaving the block releases all of them through releaseAll.
 */
package nl.gallafen.train.route;

import nl.gallafen.common.ItemList;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.OccupiedRule;

class ReleaseListener extends OccupiedRule {
	final ItemList items;
	final RouteReserver manager;
	
	ReleaseListener(RouteReserver manager, ItemList items) {
		this.manager = manager;
		this.items = items;
	}
	
	@Override
	public void onEnter(LayoutBlock signal) {
		manager.addItems(signal, items);
	}
	
	@Override
	public void onLeave(LayoutBlock signal) {
		manager.releaseAll(items);
	}
	
}

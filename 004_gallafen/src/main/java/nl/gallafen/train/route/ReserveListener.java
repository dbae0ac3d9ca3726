/*
 * Occupancy rule used for checked reservations. On entering, setReserved with undo false is
 * applied to the items before they are handed on through addItems. Leaving releases every item.
 */
package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.OccupiedRule;

class ReserveListener extends OccupiedRule {
	final List items;
	final RouteReserver manager;
	
	ReserveListener(RouteReserver manager, List items) {
		this.manager = manager;
		this.items = items;
	}
	
	@Override
	public void onEnter(LayoutBlock signal) {
		manager.setReserved(items, false);
		manager.addItems(signal, items);
	}
	
	@Override
	public void onLeave(LayoutBlock signal) {
		manager.releaseAll(items);
	}
}

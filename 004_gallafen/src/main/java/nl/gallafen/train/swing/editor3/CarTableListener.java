/*
 * Forwards car collection events to a CarTable: an update adds the car, a removal removes it, and
 * a start event reloads every car from the collection.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.dispatch.TrainActionDispatcher;

class CarTableListener extends TrainActionDispatcher {

	final CarTable owner;

	CarTableListener(final CarTable tableOwner) {
		super();
		this.owner=tableOwner;
	}

	@Override
	protected void handleUpdate(final LocomotiveListener manager, final LayoutCar vo) {
		owner.addItem(vo);
	}

	@Override
	protected void handleRemove(final LocomotiveListener manager, final LayoutCar vo) {
		owner.removeItem(vo);
	}

	@Override
	protected void handleStart(final LocomotiveListener manager) {
		owner.setItems(manager.getAll());
	}

	@Override
	protected void handleAction(final LocomotiveListener manager, final LayoutCar vo, final LocomotiveProperty property) {
		// A property change only matters when it is the property the current sort order uses; the
		// same order is then set again. With no order set nothing happens.
		final CarSortCriterion order = (CarSortCriterion) owner.getSortOrder();
		if (order != null) {
			if (order.getProperty() == property) {
				owner.setSortOrder(order);
			}
		}
	}

}

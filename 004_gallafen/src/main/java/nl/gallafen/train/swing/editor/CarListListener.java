/*
 * Keeps CarEditor's form in step with the car collection after the base adapter has handled each
 * change. A change to the car currently shown makes the form read-only, and a change to the whole
 * list checks that the current car still exists.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.swing.view.LayoutView;
import nl.gallafen.train.swing.item.adapter.CarItemAdapter;

class CarListListener extends CarItemAdapter {
	final CarEditor outer;

	CarListListener(CarEditor outer, LayoutView model) {
		super(model);
		this.outer = outer;
	}

	@Override
	protected void itemChanged(LocomotiveListener factory, LayoutCar car) {
		super.itemChanged(factory, car);
		if (car == outer.getCurrentItem()) {
			outer.setDetailEditable(false);
		}
	}

	@Override
	protected void itemsChanged(LocomotiveListener factory) {
		super.itemsChanged(factory);
		outer.revalidateCurrent();
	}
}

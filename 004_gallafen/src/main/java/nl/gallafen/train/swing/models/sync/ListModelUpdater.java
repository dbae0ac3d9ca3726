package nl.gallafen.train.swing.models.sync;

import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.dispatch.TrainActionDispatcher;

/**
 * Keeps a list model in step with the cars of a car list: cars that are set are added or shown
 * anew, removed cars leave the model, and a new list fills it again.
 */
public class ListModelUpdater extends TrainActionDispatcher {

	private final ItemListModel model;

	public ListModelUpdater(ItemListModel model) {
		this.model = model;
	}

	@Override
	protected void handleUpdate(LocomotiveListener factory, LayoutCar car) {
		// A car already offered is shown anew; any other car is added.
		if (model.indexOf(car.getName2()) >= 0) {
			model.elementChanged(car);
		} else {
			model.elementAdded(car);
		}
	}

	@Override
	protected void handleRemove(LocomotiveListener factory, LayoutCar car) {
		model.elementRemoved(car);
	}

	@Override
	protected void handleStart(LocomotiveListener factory) {
		model.setItems(factory.getAll());
	}

	@Override
	protected void handleAction(LocomotiveListener factory, LayoutCar car, LocomotiveProperty property) {
		model.elementChanged(car);
	}
}

package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.edt.SignalBoxDispatch;

/**
 * Empty defaults for the callbacks on the cars of a car factory; a subclass overrides those it
 * needs.
 */
public class ModelAdapter extends SignalBoxDispatch {

	/** A car was added. */
	public void onAdded(CarFactory factory, Accessory2 car) {
	}

	/** A car was replaced by another of the same name. */
	protected void onReplaced(CarFactory factory, Accessory2 car) {
	}

	/** A car was removed. */
	protected void onRemoved(CarFactory factory, Accessory2 car) {
	}

	/** The factory's cars were loaded anew. */
	protected void onSelect(CarFactory factory) {
	}

	public void onValueChanged(CarFactory factory, Accessory2 car, ItemProperty property, Object previous) {
	}

	protected void onPropertyChanged(CarFactory factory, Accessory2 car, ItemProperty property) {
	}

	/** The factory's events on its cars, passed to the callbacks above. */
	@Override
	protected void onRemoved(CarFactory factory, SignalBox model) {
		if (model instanceof Accessory2) {
			onRemoved(factory, (Accessory2) model);
		}
	}

	@Override
	protected void onChanged(CarFactory factory, SignalBox model) {
		if (model instanceof Accessory2) {
			onReplaced(factory, (Accessory2) model);
		}
	}

	@Override
	protected void onStarted(CarFactory factory) {
		onSelect(factory);
	}

	/** An update names no item property, so no property callback is told of it. */
	@Override
	protected void onUpdated(CarFactory factory, SignalBox model, SignalBoxUpdate update) {
	}
}

package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.ItemCollection;

/**
 * Base of the listeners that pass the car factory events on to a list panel.
 */
public abstract class TrainItemListener {

	protected abstract void onAdded(final CarFactory factory, final Accessory2 item);

	protected abstract void onRemoved(final CarFactory factory, final Accessory2 item);

	protected abstract void onRouteChanged(final CarFactory factory);

	protected abstract void onSelectionChanged(final CarFactory factory, final Accessory2 item, final ItemCollection collection);
}

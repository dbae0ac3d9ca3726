package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutState;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the CarProperties items on the event dispatch thread.
 */
public interface CarPropertiesHandler {

	void onRemoved(CarProperties carProperties);

	void onChanged(CarProperties carProperties);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(Layout provider, CarProperties carProperties, LayoutState update);
}

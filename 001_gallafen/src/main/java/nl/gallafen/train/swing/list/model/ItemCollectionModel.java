package nl.gallafen.train.swing.list.model;

import java.util.Collection;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.listener.SignalBoxHandler;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * List model of the items of a collection, kept in step with the collection's events.
 */
public final class ItemCollectionModel extends ItemListModel implements SignalBoxHandler {

	@Override
	public void onRemoved(SignalBox signalBox) {
		final CircularArrayDeque rest = copyItems();
		if (rest.remove(signalBox)) {
			clearItems();
			setItems(rest);
		}
	}

	@Override
	public void onChanged(SignalBox signalBox) {
		refreshAll();
	}

	@Override
	public void onStarted(ImmutableList items) {
		clearItems();
		setItems((Collection) items);
	}

	@Override
	public void onUpdated(CarFactory provider, SignalBox signalBox, SignalBoxUpdate update) {
		refreshAll();
	}
}

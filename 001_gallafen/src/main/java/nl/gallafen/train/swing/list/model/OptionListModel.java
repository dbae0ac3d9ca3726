package nl.gallafen.train.swing.list.model;

import java.util.Collection;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutState;
import nl.gallafen.train.swing.listener.CarPropertiesHandler;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * List model of the options a selection is made from, kept in step with the events of their
 * registry.
 */
public final class OptionListModel extends ItemListModel implements CarPropertiesHandler {

	private OptionsSource source;

	public OptionsSource getSource() {
		return source;
	}

	public void setSource(OptionsSource source) {
		this.source = source;
		refreshAll();
	}

	/**
	 * Empties the list.
	 */
	public void clear() {
		clearItems();
	}

	@Override
	public void setItems(Collection items) {
		clearItems();
		super.setItems(items);
	}

	@Override
	public void onRemoved(CarProperties carProperties) {
		final CircularArrayDeque rest = copyItems();
		if (rest.remove(carProperties)) {
			setItems(rest);
		}
	}

	@Override
	public void onChanged(CarProperties carProperties) {
		refreshAll();
	}

	@Override
	public void onStarted(ImmutableList items) {
		setItems((Collection) items);
	}

	@Override
	public void onUpdated(Layout provider, CarProperties carProperties, LayoutState update) {
		refreshAll();
	}
}

package nl.gallafen.train.swing.lists.listeners;

import java.util.Collection;

import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.model.TextModel;
import nl.gallafen.train.swing.edt.EdtDispatchHandler;
import nl.gallafen.train.swing.lists.models.TextListModel;

/**
 * Forwards the item events of the texts to a TextListModel on the event dispatch thread: entered
 * and changed texts are shown, left texts removed, and an update loads the whole list again.
 */
public class TrainListener extends EdtDispatchHandler<Object, Object, Object> {

	private final TextListModel list;

	public TrainListener(final TextListModel list) {
		super();

		this.list = list;
	}

	@Override
	protected void onEvent(final Object host, final Object text) {
		list.onChanged(text);
	}

	@Override
	protected void onStatus(final Object host, final Object text) {
		list.onRemoved(text);
	}

	@Override
	protected void onEnter(final Object host) {
		// The list is loaded again from what holds the texts.
		if (host instanceof TextModel) {
			list.setItems(((TextModel) host).getItems());
		} else if (host instanceof ItemRegistry) {
			list.setItems((Collection) ((ItemRegistry) host).getAllItems());
		}
	}

	@Override
	protected void onChange(final Object host, final Object text, final Object update) {
		list.onChanged(text);
	}
}

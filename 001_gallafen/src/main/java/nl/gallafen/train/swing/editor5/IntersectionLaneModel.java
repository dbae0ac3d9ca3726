package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.train.swing.listener.PlatformEntryHandler;
import nl.gallafen.train.swing.model.list.ItemListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The items the lanes of an intersection can run from, kept current by the events of their
 * platforms.
 */
final class IntersectionLaneModel extends ItemListModel implements PlatformEntryHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onEvent(final PlatformEntry entry) {
		changeItem(entry);
	}

	@Override
	public void onStatus(final PlatformEntry entry) {
		final int index = items.indexOf(entry);
		if (index >= 0) {
			items.remove(index);
			fireIntervalRemoved(this, index, index);
			onChanged();
		}
	}

	@Override
	public void onEnter(final ImmutableList entries) {
		setItems(entries);
	}

	@Override
	public void onChange(final ItemSource host, final PlatformEntry entry, final PlatformUpdate update) {
		changeItem(entry);
	}

	/**
	 * Tells the views that the listed item changed.
	 */
	private void changeItem(final Object item) {
		final int index = items.indexOf(item);
		if (index >= 0) {
			fireContentsChanged(this, index, index);
		}
	}
}

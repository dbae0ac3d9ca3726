package nl.gallafen.train.swing.editor2;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.util.ResourceItem;

/**
 * Hears what happens in an {@link ItemTablePanel}: a selection, an item opened, and a change of
 * its list of items. The source is the panel.
 */
public interface ItemTableListener
{
	/**
	 * The item is null when the selection was cleared.
	 */
	void onSelect(Object src, ResourceItem item);

	/**
	 * An item was opened; true when the listener has taken it, so the panel doesn't edit it
	 * itself.
	 */
	boolean itemOpened(Object src, Object item);

	void onChange(Object src, ImmutableList items);
}

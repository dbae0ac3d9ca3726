package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NodeEventArgs;
import nl.gallafen.train.model.NodeFrame;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the items of a frame, kept up to date as they come, go and change.
 */
public interface ItemView {

	void elementAdded(Item item);

	void elementRemoved(Item item);

	/**
	 * Tells which property of an item of the frame changed.
	 */
	void elementChanged(NodeFrame frame, Item item, NodeEventArgs property);

	/**
	 * Replaces the items shown with the given ones.
	 */
	void reload(ImmutableList items);
}

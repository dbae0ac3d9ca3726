package nl.gallafen.train.swing.view;

import java.util.Collection;

/**
 * A view of the accessories of a layout, kept up to date as accessories come and go.
 */
public interface AccessoryView {

	void elementAdded(Object accessory);

	void elementRemoved(Object accessory);

	void elementChanged(Object accessory);

	/**
	 * Replaces the accessories shown with the given ones.
	 */
	void reload(Collection accessories);
}

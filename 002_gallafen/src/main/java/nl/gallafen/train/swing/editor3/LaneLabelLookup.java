package nl.gallafen.train.swing.editor3;

import java.awt.Component;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Remembers, for each label of a lane route panel, where to get the item it describes.
 */
final class LaneLabelLookup {

	private final Map<Component, Supplier<?>> items = new IdentityHashMap<>();

	void register(final Component label, final Supplier<?> item) {
		items.put(label, item);
	}

	/**
	 * @return the item the label describes now, or null when the label is not registered or
	 *         describes nothing
	 */
	Object find(final Component label) {
		final Supplier<?> item = items.get(label);
		return item != null ? item.get() : null;
	}
}

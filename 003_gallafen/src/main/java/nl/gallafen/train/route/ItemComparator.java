/*
 * Orders placed items by the layer of their state, then by offset within a layer, smaller first.
 */
package nl.gallafen.train.route;

import java.util.Comparator;

public class ItemComparator implements Comparator<PlacedItem> {
	public int compareItems(final PlacedItem item1, final PlacedItem item2) {
		final var state1 = item1.getState();
		final var state2 = item2.getState();
		final var layer1 = state1.getLayer();
		final var layer2 = state2.getLayer();

		if (layer1 == layer2) {
			return state1.getOffset() - state2.getOffset();
		}
		// Example: layers 2 and 5 give -3, so the layer-2 item sorts first.
		return layer1 - layer2;
	}

	@Override
	public int compare(final PlacedItem item1, final PlacedItem item2) {
		return compareItems(item1, item2);
	}
}

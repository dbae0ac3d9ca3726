package nl.gallafen.train.swing.render;

import java.util.Collection;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.model.LayoutBlock;

/**
 * The layout blocks currently selected, such as the blocks a train is routed over; empty until
 * blocks are set.
 */
public class ItemSelection {

	private ImmutableSet<LayoutBlock> items = ImmutableSet.empty();

	/**
	 * @return true when no block is selected
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * @return the selected blocks
	 */
	public ImmutableSet<LayoutBlock> getItems() {
		return items;
	}

	/**
	 * Replaces the selected blocks with the given ones.
	 */
	public void setItems(Collection<? extends LayoutBlock> selected) {
		items = ImmutableSet.copyOf(selected);
	}
}

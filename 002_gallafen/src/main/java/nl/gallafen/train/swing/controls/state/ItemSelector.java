package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.swing.render.BlockRenderer;

public final class ItemSelector extends TypedStateSelector {

	private final BlockRenderer lister;

	public ItemSelector(String label) {
		super(label);
		lister = new BlockRenderer();
		setListWithIndex(Block.ALL, 0);
		setRenderer(lister);
	}

	@Override
	public void resetToDefault() {
		setSelectedIndex(0);
	}

	/**
	 * Without an item only the fallback is selected and the current list stays.
	 */
	public void setItem(AspectElement item, Block fallback) {
		if (item != null) {
			// The list is narrowed to the block states the item maps.
			setListWithValue(item.getStateMapping().getStatesOf(Block.class), fallback);
		} else {
			setSelected(fallback);
		}
	}

}

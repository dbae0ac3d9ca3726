/*
 * Selector of Block states drawn by a BlockRenderer, starting with Block.ALL; clearing selects
 * index 0.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.swing.render.BlockRenderer;

public final class ItemSelector extends TypedStateSelector {

	private final BlockRenderer lister;

	public ItemSelector(String label) {
		super(label);
		lister = new BlockRenderer();
		setItems(Block.ALL, 0);
		setItemRenderer(lister);
	}

	@Override
	public void clearSelection() {
		selectIndex(0);
	}

	public void setItem(AspectElement item, Block fallback) {
		if (item != null) {
			// A non-null item brings its own mapped Block states; a null item keeps the current
			// list and only selects the fallback.
			setItems(item.getStateMapping().map(Block.class), fallback);
		} else {
			setSelected(fallback);
		}
	}

}

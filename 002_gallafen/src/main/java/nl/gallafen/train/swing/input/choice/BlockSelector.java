package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a block.
 */
public final class BlockSelector extends ItemSelectorBase {

	/**
	 * The setting that the blocks are shown with, or null for none.
	 */
	private final Object display;

	public static BlockSelector create(String key) {
		return new BlockSelector(key, null);
	}

	public static BlockSelector create(String key, Object display) {
		return new BlockSelector(key, display);
	}

	private BlockSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}

package nl.gallafen.train.swing.form.selector;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a block on an editor form; it keeps the name of the panel the form belongs to.
 */
public final class BlockSelector extends ItemSelectorBase {

	private final String panelName;

	public static BlockSelector create(String key, String panelName) {
		return new BlockSelector(key, panelName);
	}

	private BlockSelector(String key, String panelName) {
		super(key);
		this.panelName = panelName;
	}
}

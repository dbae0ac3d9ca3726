package nl.gallafen.train.swing.controls.selector;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Caption and drop-down list for choosing one item; the base of the selectors of this package.
 */
public class SelectorPanel extends ItemSelectorBase {

	protected SelectorPanel(String key) {
		super(key);
	}
}

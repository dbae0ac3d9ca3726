package nl.gallafen.train.swing.controls.chooser;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Caption and drop-down list for choosing one item; the base of the choosers of this package.
 */
public class Chooser extends ItemSelectorBase {

	protected Chooser(String key) {
		super(key);
	}
}

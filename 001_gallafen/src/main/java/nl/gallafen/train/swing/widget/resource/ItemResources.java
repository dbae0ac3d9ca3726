package nl.gallafen.train.swing.widget.resource;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Makes the inputs the editors choose their items with.
 */
public final class ItemResources {

	private ItemResources() {
	}

	/**
	 * @param key the message key of the kind of item, such as "lane"
	 * @return a new combo box for choosing an item of that kind, labelled with the key
	 */
	public static BaseComboModel get(String key) {
		return new ItemChoice(key);
	}

	/**
	 * A combo box with no null value and the default renderer.
	 */
	private static final class ItemChoice extends BaseComboModel {

		ItemChoice(String label) {
			super(label);
		}
	}
}

package nl.gallafen.train.swing.controls.selector;

import javax.swing.ListModel;

/**
 * Selector for an item of a list model, such as a wagon.
 */
public final class ItemSelector extends SelectorPanel {

	public static ItemSelector forName(String key) {
		return new ItemSelector(key);
	}

	private ItemSelector(String key) {
		super(key);
	}

	/**
	 * Offers the items of the given model.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	/**
	 * @return the chosen item, or null when none is chosen
	 */
	public Object getSelectedValue() {
		return getSelection();
	}

	/**
	 * Clears the selection.
	 */
	public void clear() {
		setSelection(null);
	}
}

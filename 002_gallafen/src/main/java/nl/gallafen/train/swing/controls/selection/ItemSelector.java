package nl.gallafen.train.swing.controls.selection;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.file.ItemView;

/**
 * Selector for an item of a list model.
 */
public final class ItemSelector extends ItemSelectorBase implements ItemView {

	public static ItemSelector create(String key) {
		return new ItemSelector(key);
	}

	private ItemSelector(String key) {
		super(key);
	}

	@Override
	public JComponent getEditor() {
		return getInput();
	}

	/**
	 * Offers the items of the given model; the same as {@link #setSource(ListModel)}.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	/**
	 * Clears the selection.
	 */
	public void reset() {
		setSelection(null);
	}
}

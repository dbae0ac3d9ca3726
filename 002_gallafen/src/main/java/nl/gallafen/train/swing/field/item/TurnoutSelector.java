package nl.gallafen.train.swing.field.item;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a turnout of a list model.
 */
public final class TurnoutSelector extends ItemSelectorBase {

	public static TurnoutSelector create(String key) {
		return new TurnoutSelector(key);
	}

	private TurnoutSelector(String key) {
		super(key);
	}

	/**
	 * Offers the turnouts of the given model; the same as {@link #setSource(ListModel)}.
	 */
	public void setListModel(ListModel model) {
		setSource(model);
	}

	/**
	 * The same as {@link #addListener(ChangeListener)}.
	 */
	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	/**
	 * @return the chosen turnout, or null when none is chosen
	 */
	public Object getSelected() {
		return getSelection();
	}

	public void setSelected(Object item) {
		setSelection(item);
	}

	/**
	 * Clears the selection.
	 */
	public void reset() {
		setSelection(null);
	}
}

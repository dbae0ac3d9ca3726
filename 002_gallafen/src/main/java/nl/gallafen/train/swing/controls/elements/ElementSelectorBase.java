package nl.gallafen.train.swing.controls.elements;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Label and drop-down list for choosing one element of the layout from a list model.
 */
public class ElementSelectorBase extends ItemSelectorBase {

	protected ElementSelectorBase(String key) {
		super(key);
	}

	/**
	 * Offers the elements of the given list.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	public JComponent getLabel() {
		return getCaption();
	}

	public JComponent getComponent() {
		return getInput();
	}

	public JComponent getField() {
		return getInput();
	}

	/**
	 * Offers the items of the given list.
	 */
	public void setList(ListModel list) {
		setSource(list);
	}

	/**
	 * The listener hears of every change of the selection.
	 */
	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	/**
	 * @return the chosen element, or null when none is chosen
	 */
	public Object getSelected() {
		return getSelection();
	}

	public void setSelected(Object element) {
		setSelection(element);
	}

	public void setEditable(boolean editable) {
		setInputEnabled(editable);
	}

	public void setEnabled(boolean enabled) {
		setInputEnabled(enabled);
	}

	/**
	 * Chooses no element.
	 */
	public void clear() {
		setSelection(null);
	}
}

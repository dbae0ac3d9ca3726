package nl.gallafen.train.swing.input.choosers;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

/**
 * Chooser for a part of a block, such as a feedback or a signal, with its caption; the parts are
 * shown with the given setting, or with none.
 */
public abstract class BlockPartChooser extends DisplayedSelector {

	protected BlockPartChooser(String key, Object display) {
		super(key, display);
	}

	/**
	 * Offers the parts of the given list.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	public Object getSelected() {
		return getSelection();
	}

	public void setSelected(Object item) {
		setSelection(item);
	}

	/**
	 * Chooses no part.
	 */
	public void reset() {
		setSelection(null);
	}

	/**
	 * Shows or hides the caption and the input.
	 */
	public void setVisible(boolean visible) {
		getCaption().setVisible(visible);
		getInput().setVisible(visible);
	}
}

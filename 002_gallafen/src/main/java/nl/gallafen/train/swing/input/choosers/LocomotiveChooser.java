package nl.gallafen.train.swing.input.choosers;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Chooser for a locomotive, with its caption.
 */
public final class LocomotiveChooser extends ItemSelectorBase {

	public static LocomotiveChooser create(String key) {
		return new LocomotiveChooser(key);
	}

	private LocomotiveChooser(String key) {
		super(key);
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
}

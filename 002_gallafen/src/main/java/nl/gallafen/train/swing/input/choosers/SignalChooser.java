package nl.gallafen.train.swing.input.choosers;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Chooser for a signal of a block, with its caption.
 */
public final class SignalChooser extends ItemSelectorBase {

	/**
	 * The setting that the signals are shown with, or null for none.
	 */
	private final Object display;

	public static SignalChooser create(String key, Object display) {
		return new SignalChooser(key, display);
	}

	private SignalChooser(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}

	/**
	 * Offers the signals of the given list.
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
	 * Chooses no signal.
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

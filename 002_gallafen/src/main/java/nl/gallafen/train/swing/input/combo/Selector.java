package nl.gallafen.train.swing.input.combo;

import javax.swing.JComponent;

import nl.gallafen.swing.field.InputView;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Caption and drop-down list for choosing one vehicle of a list; dispose lets go of the list.
 */
public final class Selector extends ItemSelectorBase implements InputView {

	public static Selector create(String key) {
		return new Selector(key);
	}

	private Selector(String key) {
		super(key);
	}

	@Override
	public JComponent getEditor() {
		return getInput();
	}

	/**
	 * Chooses the given vehicle in the list.
	 */
	public void setVehicle(Object vehicle) {
		setSelection(vehicle);
	}

	/**
	 * Stops offering the items of the list.
	 */
	public void dispose() {
		setSource(null);
	}
}

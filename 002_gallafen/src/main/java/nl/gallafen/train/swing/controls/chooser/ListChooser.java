package nl.gallafen.train.swing.controls.chooser;

import javax.swing.ListModel;

/**
 * Chooser for an item of a list model; dispose lets go of the model.
 */
public final class ListChooser extends Chooser {

	public static ListChooser create(String key) {
		return new ListChooser(key);
	}

	private ListChooser(String key) {
		super(key);
	}

	/**
	 * Offers the items of the given model.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	/**
	 * Stops offering the items of the model.
	 */
	public void dispose() {
		setSource(null);
	}
}

package nl.gallafen.train.swing.field.combo;

import javax.swing.ListModel;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing one item of a list, such as the locomotive an editor shows.
 */
public final class ComboSelectionModel extends BaseComboModel {

	public static ComboSelectionModel create(String label) {
		return new ComboSelectionModel(label);
	}

	/*
	 * constructor
	 */
	private ComboSelectionModel(String label) {
		super(label);
	}

	/**
	 * Shows the items of the list.
	 */
	public void setSource(ListModel items) {
		setModel(items);
	}
}

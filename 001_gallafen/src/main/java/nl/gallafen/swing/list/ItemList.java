package nl.gallafen.swing.list;

import javax.swing.JComboBox;
import javax.swing.ListModel;

/**
 * Combo box that lists the items of a list model.
 */
public class ItemList extends JComboBox {

	private static final long serialVersionUID = 1L;

	/**
	 * Lists the items of the model; the selection is kept by the combo box.
	 */
	public void setListModel(final ListModel model) {
		setModel(new ComboBoxListModel(model));
	}
}

package nl.gallafen.train.swing.chooser.combo;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.swing.crud.Panel;
import nl.gallafen.util.Messages;

/**
 * A combo box to choose an element reference from, also usable as a table cell editor.
 */
public final class ElementRefChooser {

	private final JLabel label;
	private final JComboBox combo;
	private final TableCellEditor cellEditor;

	private ElementRefChooser(final String key, final Panel panel) {
		label = new JLabel(key == null ? "" : Messages.getString(key));
		combo = new JComboBox();
		if (panel != null) {
			combo.setModel(new DefaultComboBoxModel(panel.getItems().toArray()));
		}
		cellEditor = new DefaultCellEditor(combo);
	}

	/**
	 * @param key the resource key of the label, or null for none
	 * @param panel the panel whose items are offered, or null to offer none until a model is set
	 */
	public static ElementRefChooser create(final String key, final Panel panel) {
		return new ElementRefChooser(key, panel);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComboBox getCombo() {
		return combo;
	}

	public TableCellEditor getCellEditor() {
		return cellEditor;
	}

	/**
	 * The height a table row needs to show the combo box in full.
	 */
	public int getRowHeight() {
		return combo.getPreferredSize().height;
	}

	/**
	 * Offers the elements of the given list.
	 */
	public void setModel(final ListModel model) {
		if (model instanceof ComboBoxModel) {
			combo.setModel((ComboBoxModel) model);
		} else {
			final DefaultComboBoxModel items = new DefaultComboBoxModel();
			for (int i = 0; i < model.getSize(); i++) {
				items.addElement(model.getElementAt(i));
			}
			combo.setModel(items);
		}
	}
}

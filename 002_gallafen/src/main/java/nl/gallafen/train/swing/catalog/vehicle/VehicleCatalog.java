package nl.gallafen.train.swing.catalog.vehicle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.swing.library.vehicle.VehicleSource;
import nl.gallafen.util.Messages;

/**
 * Chooser for a vehicle, as a caption and drop-down list on a form or as the editor of a table
 * cell.
 */
public final class VehicleCatalog {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);
	private TableCellEditor cellEditor;

	/**
	 * A chooser with the caption of the given message key.
	 */
	public static VehicleCatalog create(String key) {
		return new VehicleCatalog(key);
	}

	private VehicleCatalog(String key) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
	}

	/**
	 * Offers the vehicles of the given source, with no vehicle as the first choice; the chosen one
	 * stays chosen while the source holds it.
	 */
	public void setSource(VehicleSource source) {
		Object selected = model.getSelectedItem();
		model.removeAllElements();
		model.addElement(null);
		if (source != null) {
			for (int i = 0; i < source.getSize(); i++) {
				model.addElement(source.getElementAt(i));
			}
		}
		if (model.getIndexOf(selected) >= 0) {
			model.setSelectedItem(selected);
		}
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}

	/**
	 * The editor of a table cell that chooses from the same vehicles.
	 */
	public TableCellEditor getCellEditor() {
		if (cellEditor == null) {
			JComboBox<Object> box = new JComboBox<>(model);
			box.setRenderer(input.getRenderer());
			cellEditor = new DefaultCellEditor(box);
		}
		return cellEditor;
	}

	/**
	 * The height a table row needs for the cell editor.
	 */
	public int getRowHeight() {
		return input.getPreferredSize().height;
	}
}

package nl.gallafen.train.swing.controls.combo;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.util.Messages;

/**
 * Chooser for one of a fixed set of values, as a caption and drop-down list on a form or as the
 * editor of a table cell.
 */
public final class EnumSelector {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model;
	private final JComboBox<Object> input;
	private TableCellEditor cellEditor;

	/**
	 * A chooser with the caption of the given message key that offers the given values.
	 */
	public static EnumSelector create(String key, Object[] values) {
		return new EnumSelector(key, values);
	}

	private EnumSelector(String key, Object[] values) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new DefaultComboBoxModel<>(values);
		this.input = new JComboBox<>(model);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}

	public Object getSelected() {
		return model.getSelectedItem();
	}

	public void setSelected(Object value) {
		model.setSelectedItem(value);
	}

	/**
	 * The editor of a table cell that chooses from the same values.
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

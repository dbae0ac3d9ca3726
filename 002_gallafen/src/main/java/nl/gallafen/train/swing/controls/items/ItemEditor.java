package nl.gallafen.train.swing.controls.items;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Editor of a table cell that chooses an accessory from a list; the accessories are shown as the
 * signal formatter describes them.
 */
public final class ItemEditor {

	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);
	private final TableCellEditor editor = new DefaultCellEditor(input);

	public static ItemEditor create(SignalInfoFormatter formatter) {
		return new ItemEditor(formatter);
	}

	private ItemEditor(final SignalInfoFormatter formatter) {
		if (formatter != null) {
			input.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					Object text = value instanceof TrackElement ? formatter.describe((TrackElement) value) : value;
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
		}
	}

	/**
	 * Offers the accessories of the given list, with no accessory as the first choice; the chosen
	 * one stays chosen while the list holds it.
	 */
	public void setFilter(ListModel filter) {
		Object selected = model.getSelectedItem();
		model.removeAllElements();
		model.addElement(null);
		if (filter != null) {
			for (int i = 0; i < filter.getSize(); i++) {
				model.addElement(filter.getElementAt(i));
			}
		}
		model.setSelectedItem(model.getIndexOf(selected) >= 0 ? selected : null);
	}

	public TableCellEditor getEditor() {
		return editor;
	}

	/**
	 * The height a table row needs for the cell editor.
	 */
	public int getRowHeight() {
		return input.getPreferredSize().height;
	}
}

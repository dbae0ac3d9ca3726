package nl.gallafen.train.swing.controls.combo;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.combo.SearchComboBox;
import nl.gallafen.util.Messages;

/**
 * Chooser for a vehicle, as a caption and a drop-down list that shows the vehicles of a list model and
 * follows its changes.
 */
public final class VehicleSelector {

	private final JLabel label;
	private final SearchComboBox input = new SearchComboBox();
	private ListModel source;

	private final ListDataListener sourceListener = new ListDataListener() {
		@Override
		public void intervalAdded(ListDataEvent e) {
			reload();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			reload();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			reload();
		}
	};

	/**
	 * A chooser without a caption.
	 */
	public static VehicleSelector create() {
		return new VehicleSelector(null);
	}

	/**
	 * A chooser with the caption of the given message key.
	 */
	public static VehicleSelector createLabeled(String key) {
		return new VehicleSelector(key);
	}

	private VehicleSelector(String key) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
		this.label.setLabelFor(input);
	}

	/**
	 * Offers the vehicles of the given list; the chosen one stays chosen while the list holds it.
	 */
	public void setModel(ListModel vehicles) {
		if (source != null) {
			source.removeListDataListener(sourceListener);
		}
		source = vehicles;
		if (source != null) {
			source.addListDataListener(sourceListener);
		}
		reload();
	}

	private void reload() {
		Object selected = input.getSelectedItem();
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
		if (source != null) {
			for (int i = 0; i < source.getSize(); i++) {
				model.addElement(source.getElementAt(i));
			}
		}
		model.setSelectedItem(selected);
		input.setModel((ComboBoxModel<Object>) model);
	}

	public Object getSelected() {
		return input.getSelectedItem();
	}

	public void setSelected(Object selected) {
		input.setSelectedItem(selected);
	}

	public void addActionListener(ActionListener listener) {
		input.addActionListener(listener);
	}

	public void setFont(Font font) {
		label.setFont(font);
		input.setFont(font);
	}

	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}

	public JLabel getLabel() {
		return label;
	}

	public SearchComboBox getComboBox() {
		return input;
	}
}

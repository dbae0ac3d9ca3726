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
 * Chooser for an item, as a caption and a drop-down list that shows the items of a list model and
 * follows its changes.
 */
public abstract class ListSelector {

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
	 * @param key the message key of the caption, or null for none
	 */
	protected ListSelector(String key) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
		this.label.setLabelFor(input);
	}

	/**
	 * Offers the items of the given list; the chosen one stays chosen while the list holds it.
	 */
	public void setModel(ListModel items) {
		if (source != null) {
			source.removeListDataListener(sourceListener);
		}
		source = items;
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
		model.setSelectedItem(model.getIndexOf(selected) >= 0 ? selected : null);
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

package nl.gallafen.train.swing.widget.combo;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.list.ItemList;

/**
 * Combo box for choosing an item from a list model, with its label.
 */
public class ItemCombo {

	private final JLabel label = new JLabel();
	private final ItemList comboBox = new ItemList();

	public static ItemCombo create() {
		return new ItemCombo(null);
	}

	public static ItemCombo withLabel(String labelKey) {
		return new ItemCombo(labelKey);
	}

	/**
	 * A null key leaves the label empty.
	 */
	protected ItemCombo(String labelKey) {
		if (labelKey != null) {
			Localizer.setLabel(label, labelKey);
		}
		label.setLabelFor(comboBox);
	}

	public final JLabel getLabel() {
		return label;
	}

	public final ItemList getComboBox() {
		return comboBox;
	}

	public void setModel(ListModel model) {
		comboBox.setListModel(model);
	}

	public void setFont(Font font) {
		label.setFont(font);
		comboBox.setFont(font);
	}

	public void setEnabled(boolean enabled) {
		comboBox.setEnabled(enabled);
	}

	public Object getSelectedItem() {
		return comboBox.getSelectedItem();
	}

	public void setSelectedItem(Object item) {
		comboBox.setSelectedItem(item);
	}

	/**
	 * The listener hears each change of the selection.
	 */
	public void addChangeListener(ChangeListener listener) {
		comboBox.addActionListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}
}

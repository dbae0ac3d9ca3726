package nl.gallafen.train.swing.controls;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list of a fixed set of whole numbers.
 */
public final class ChoiceField {

	private final JLabel label;
	private final JComboBox<Integer> combo = new JComboBox<>();

	/**
	 * @param key the message key of the caption
	 * @param values the numbers to choose from, in the order shown; the first is selected
	 */
	public ChoiceField(String key, int... values) {
		label = new JLabel(Messages.get(key));
		for (int value : values) {
			combo.addItem(Integer.valueOf(value));
		}
		label.setLabelFor(combo);
	}

	/**
	 * Selects the given number; a number that is not in the list leaves the selection as it is.
	 */
	public void select(int value) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (combo.getItemAt(i).intValue() == value) {
				combo.setSelectedIndex(i);
				return;
			}
		}
	}

	public JLabel label() {
		return label;
	}

	public JComponent fieldComponent() {
		return combo;
	}

	/**
	 * @return the selected number, or 0 when the list is empty
	 */
	public int selectedValue() {
		Integer value = (Integer) combo.getSelectedItem();
		return value != null ? value.intValue() : 0;
	}
}

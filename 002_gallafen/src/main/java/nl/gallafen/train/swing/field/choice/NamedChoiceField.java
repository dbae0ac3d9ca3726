package nl.gallafen.train.swing.field.choice;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.NamedItem;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing one item, each shown by its name.
 */
public final class NamedChoiceField {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);

	public NamedChoiceField(String key) {
		this.label = new JLabel(Messages.get(key));
		this.label.setLabelFor(input);
		input.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object text = value instanceof NamedItem ? ((NamedItem) value).name() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
	}

	/**
	 * Offers the given items; none is chosen afterwards.
	 */
	public void setItems(Object[] items) {
		model.removeAllElements();
		for (Object item : items) {
			model.addElement(item);
		}
		model.setSelectedItem(null);
	}

	/**
	 * Offers the given items and chooses the given one.
	 */
	public void setItems(Collection items, Object selected) {
		setItems(items.toArray());
		model.setSelectedItem(selected);
	}

	/**
	 * Offers the given items and chooses the one at the index, when there is one.
	 */
	public void setItems(Collection items, int index) {
		setItems(items.toArray());
		model.setSelectedItem(index >= 0 && index < model.getSize() ? model.getElementAt(index) : null);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}

	/**
	 * @return the chosen item, or null when none is chosen
	 */
	public Object getSelected() {
		return model.getSelectedItem();
	}

	public void clearSelection() {
		model.setSelectedItem(null);
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		input.setEnabled(enabled);
	}

	/**
	 * The listener hears of every change of the choice.
	 */
	public void addChangeListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}
}

package nl.gallafen.train.swing.field.choice;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing one item; an optional field has no item as its first
 * choice.
 */
public final class ItemChoiceField {

	private final JLabel label;
	private final boolean optional;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);
	private final ListDataListener sourceListener;
	private ListModel source;

	public static ItemChoiceField create(String key) {
		return new ItemChoiceField(key, false);
	}

	public static ItemChoiceField createOptional(String key) {
		return new ItemChoiceField(key, true);
	}

	private ItemChoiceField(String key, boolean optional) {
		this.label = new JLabel(Messages.get(key));
		this.label.setLabelFor(input);
		this.optional = optional;
		this.sourceListener = new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				loadSource();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				loadSource();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				loadSource();
			}
		};
		if (optional) {
			model.addElement(null);
		}
	}

	/**
	 * Offers the items of the given list model, and follows its changes.
	 */
	public void setModel(ListModel source) {
		if (this.source != null) {
			this.source.removeListDataListener(sourceListener);
		}
		this.source = source;
		if (source != null) {
			source.addListDataListener(sourceListener);
		}
		loadSource();
	}

	private void loadSource() {
		final Object selected = model.getSelectedItem();
		model.removeAllElements();
		if (optional) {
			model.addElement(null);
		}
		if (source != null) {
			for (int i = 0; i < source.getSize(); i++) {
				model.addElement(source.getElementAt(i));
			}
		}
		model.setSelectedItem(selected);
	}

	/**
	 * Offers the given items; nothing is chosen afterwards unless the field is optional.
	 */
	public void setItems(Object[] items) {
		model.removeAllElements();
		if (optional) {
			model.addElement(null);
		}
		for (Object item : items) {
			model.addElement(item);
		}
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
		setSelectedIndex(index);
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

	public void setSelected(Object selected) {
		model.setSelectedItem(selected);
	}

	/**
	 * Chooses the item at the index; an index out of range chooses nothing.
	 */
	public void setSelectedIndex(int index) {
		model.setSelectedItem(index >= 0 && index < model.getSize() ? model.getElementAt(index) : null);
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

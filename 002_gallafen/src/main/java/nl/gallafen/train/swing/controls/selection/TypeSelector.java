package nl.gallafen.train.swing.controls.selection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing the type of an element among the types its device
 * offers.
 */
public final class TypeSelector {

	private final JLabel caption;
	private final DefaultComboBoxModel model = new DefaultComboBoxModel();
	private final JComboBox input;
	private boolean selectable = true;
	private boolean editable = true;

	public TypeSelector() {
		this("item.type");
	}

	public TypeSelector(String key) {
		caption = new JLabel(Messages.get(key));
		input = new JComboBox(model);
		caption.setLabelFor(input);
	}

	/**
	 * The listener hears of every change of the chosen type.
	 */
	public void addSelectionListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	/**
	 * Offers the given types; the current one stays chosen when it is among them or when none is
	 * offered.
	 */
	public void setItems(ImmutableList items, Object current) {
		model.removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			model.addElement(items.get(i));
		}
		if (current != null && (items.isEmpty() || items.contains(current))) {
			model.setSelectedItem(current);
		}
	}

	public Object getSelectedItem() {
		return model.getSelectedItem();
	}

	public void setSelectedItem(Object item) {
		model.setSelectedItem(item);
	}

	public void setSelectedIndex(int index) {
		input.setSelectedIndex(index);
	}

	/**
	 * An unselectable selector shows its type but lets none be chosen.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		input.setEnabled(selectable && editable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		input.setEnabled(selectable && editable);
	}

	/**
	 * Chooses the first type offered again.
	 */
	public void reset() {
		if (model.getSize() > 0) {
			input.setSelectedIndex(0);
		}
	}

	public JComponent getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return input;
	}
}

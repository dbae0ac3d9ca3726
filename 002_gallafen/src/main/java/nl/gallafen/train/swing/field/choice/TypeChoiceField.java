package nl.gallafen.train.swing.field.choice;

import java.util.function.Predicate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.control.ControllerType;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing the type of an interface.
 */
public final class TypeChoiceField {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);

	public TypeChoiceField(String key) {
		this.label = new JLabel(Messages.get(key));
		this.label.setLabelFor(input);
	}

	/**
	 * Offers the types that the filter accepts, in their order; a null filter offers them all. The
	 * chosen type stays chosen when it is still offered.
	 */
	public void setTypes(ControllerType[] types, Predicate<ControllerType> filter) {
		final Object selected = model.getSelectedItem();
		model.removeAllElements();
		for (ControllerType type : types) {
			if (filter == null || filter.test(type)) {
				model.addElement(type);
			}
		}
		if (selected != null && model.getIndexOf(selected) >= 0) {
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
	 * @return the chosen type, or null when none is chosen
	 */
	public Object getSelected() {
		return model.getSelectedItem();
	}

	public void setSelected(Object selected) {
		model.setSelectedItem(selected);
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

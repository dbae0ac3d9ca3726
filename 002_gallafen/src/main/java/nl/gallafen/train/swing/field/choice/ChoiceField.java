package nl.gallafen.train.swing.field.choice;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.model.list.SignalModel;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing a signal from a signal model, with no signal as the
 * first choice; reset chooses no signal.
 */
public final class ChoiceField {

	private final JLabel label;
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> input = new JComboBox<>(model);

	public static ChoiceField create(String key, SignalModel signalModel) {
		final ChoiceField field = new ChoiceField(key);
		field.setSignalModel(signalModel);
		return field;
	}

	private ChoiceField(String key) {
		this.label = new JLabel(Messages.get(key));
		this.label.setLabelFor(input);
	}

	/**
	 * Offers the signals of the given model; the chosen one stays chosen while the model holds it.
	 */
	public void setSignalModel(ListModel signalModel) {
		final Object selected = model.getSelectedItem();
		model.removeAllElements();
		model.addElement(null);
		if (signalModel != null) {
			for (int i = 0; i < signalModel.getSize(); i++) {
				model.addElement(signalModel.getElementAt(i));
			}
		}
		model.setSelectedItem(selected);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getInputComponent() {
		return input;
	}

	public Object getSelected() {
		return model.getSelectedItem();
	}

	public void setSelected(Object selected) {
		model.setSelectedItem(selected);
	}

	public void reset() {
		setSelected(null);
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

package nl.gallafen.train.swing.field.choice;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.train.model.Locomotive3;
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
	private ListModel source;
	/** Set while the signals are copied in: the chosen one stays, so that is no change. */
	private boolean copying;
	private final ListDataListener follower = new ListDataListener() {
		public void intervalAdded(ListDataEvent event) {
			copySignals();
		}

		public void intervalRemoved(ListDataEvent event) {
			copySignals();
		}

		public void contentsChanged(ListDataEvent event) {
			input.repaint();
		}
	};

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
	 * Offers the signals of the given model, following its changes; the chosen one stays chosen.
	 */
	public void setSignalModel(ListModel signalModel) {
		if (source != null) {
			source.removeListDataListener(follower);
		}
		source = signalModel;
		if (source != null) {
			source.addListDataListener(follower);
		}
		copySignals();
	}

	private void copySignals() {
		final Object selected = model.getSelectedItem();
		copying = true;
		model.removeAllElements();
		model.addElement(null);
		for (int i = 0; source != null && i < source.getSize(); i++) {
			if (source.getElementAt(i) instanceof Locomotive3) {
				model.addElement(source.getElementAt(i));
			}
		}
		model.setSelectedItem(selected);
		copying = false;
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
		input.addActionListener(event -> {
			if (!copying) {
				listener.stateChanged(new ChangeEvent(this));
			}
		});
	}
}

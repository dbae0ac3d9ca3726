package nl.gallafen.train.swing.controls.typeselector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.train.model.DecouplerType;

/**
 * Pair of radio buttons choosing how a decoupler is switched: on and off, or by a pulse.
 */
public final class OnOffSwitch {

	private final JRadioButton onOffButton = new JRadioButton(DecouplerType.ON_OFF.getLabel());
	private final JRadioButton pulseButton = new JRadioButton(DecouplerType.PULSE.getLabel());
	private final EventListenerList listeners = new EventListenerList();
	private final ChangeEvent event = new ChangeEvent(this);

	public OnOffSwitch() {
		final ButtonGroup group = new ButtonGroup();
		group.add(onOffButton);
		group.add(pulseButton);
		onOffButton.setSelected(true);
		// Only the button that becomes selected reports, so a change is told once.
		onOffButton.addItemListener(e -> {
			if (onOffButton.isSelected()) {
				fireStateChanged();
			}
		});
		pulseButton.addItemListener(e -> {
			if (pulseButton.isSelected()) {
				fireStateChanged();
			}
		});
	}

	public JComponent getLeftPanel() {
		return onOffButton;
	}

	public JComponent getRightPanel() {
		return pulseButton;
	}

	public Object getValue() {
		return pulseButton.isSelected() ? DecouplerType.PULSE : DecouplerType.ON_OFF;
	}

	/**
	 * Selects the button of the type; any type but PULSE selects on and off.
	 */
	public void setValue(DecouplerType type) {
		if (type == DecouplerType.PULSE) {
			pulseButton.setSelected(true);
		} else {
			onOffButton.setSelected(true);
		}
	}

	/**
	 * Selects on and off again.
	 */
	public void reset() {
		setValue(DecouplerType.ON_OFF);
	}

	public void setEnabled(boolean enabled) {
		onOffButton.setEnabled(enabled);
		pulseButton.setEnabled(enabled);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	private void fireStateChanged() {
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}

package nl.gallafen.train.swing.controls.state;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list of the states a light can be switched to: on and off, and for a
 * coloured light the colours too. The listeners hear of each other choice.
 */
public final class AccessoryStateField {

	private static final LightColor[] ON_OFF_STATES = { LightColor.ON, LightColor.OFF };

	private static final LightColor[] COLOR_STATES = { LightColor.ON, LightColor.OFF, LightColor.RED,
			LightColor.YELLOW, LightColor.GREEN, LightColor.CYAN, LightColor.BLUE, LightColor.MAGENTA,
			LightColor.WHITE };

	private final JLabel caption;
	private final DefaultComboBoxModel<LightColor> states = new DefaultComboBoxModel<>();
	private final JComboBox<LightColor> input = new JComboBox<>(states);

	/** The light whose states are offered, or null. */
	private LightAccessory accessory;

	public AccessoryStateField(String key) {
		this.caption = new JLabel(Messages.get(key));
		caption.setLabelFor(input);
		setMode(SignalAspectType.ON_OFF);
	}

	/**
	 * Offers the states of the given kind of aspect: the colours for a coloured light, on and off
	 * otherwise. The chosen state is kept when it is offered again.
	 */
	public void setMode(SignalAspectType mode) {
		final Object chosen = states.getSelectedItem();
		states.removeAllElements();
		for (LightColor state : mode != null && mode.isRgb() ? COLOR_STATES : ON_OFF_STATES) {
			states.addElement(state);
		}
		if (chosen != null && states.getIndexOf(chosen) >= 0) {
			states.setSelectedItem(chosen);
		}
	}

	public void addListener(final ChangeListener listener) {
		input.addActionListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	/**
	 * Offer the states for the light, keeping the chosen state.
	 */
	public void setAccessory(LightAccessory light) {
		this.accessory = light;
		input.setEnabled(light != null);
	}

	/**
	 * Offer the states for the light and choose the given state.
	 */
	public void setAccessory(LightAccessory light, LightColor state) {
		setAccessory(light);
		if (state != null) {
			if (states.getIndexOf(state) < 0) {
				states.addElement(state);
			}
			states.setSelectedItem(state);
		}
	}

	/**
	 * @return the light whose states are offered, or null
	 */
	public LightAccessory getAccessory() {
		return accessory;
	}

	/**
	 * @return the chosen state, or {@link LightColor#DEFAULT} when none is chosen
	 */
	public LightColor getState() {
		final Object chosen = states.getSelectedItem();
		return chosen instanceof LightColor ? (LightColor) chosen : LightColor.DEFAULT;
	}

	public JComponent getCaption() {
		return caption;
	}

	public JComponent getInput() {
		return input;
	}

	public void setInputEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		input.setEnabled(enabled);
	}
}

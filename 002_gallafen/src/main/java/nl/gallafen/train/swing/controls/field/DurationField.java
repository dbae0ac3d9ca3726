package nl.gallafen.train.swing.controls.field;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.schedule.PartialDuration;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for the duration of a route step in seconds; 0 leaves the duration unset.
 */
public final class DurationField {

	/** The longest duration that can be entered: one day less a second. */
	private static final int MAX_SECONDS = 24 * 3600 - 1;

	private final JLabel caption = new JLabel(Messages.get("route.duration"));
	private final SpinnerNumberModel model = new SpinnerNumberModel(0, 0, MAX_SECONDS, 1);
	private final JSpinner input = new JSpinner(model);

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return input;
	}

	public void addChangeListener(ChangeListener listener) {
		input.addChangeListener(listener);
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		input.setEnabled(enabled);
	}

	/**
	 * @return the entered duration, or {@link PartialDuration#NONE} for 0
	 */
	public PartialDuration getDuration() {
		int seconds = model.getNumber().intValue();
		return seconds > 0 ? PartialDuration.ofSeconds(seconds) : PartialDuration.NONE;
	}

	/**
	 * The same as {@link #getDuration()}.
	 */
	public Object getValue() {
		return getDuration();
	}

	/**
	 * Shows the duration; anything but a set duration shows 0.
	 */
	public void setValue(Object value) {
		PartialDuration duration = value instanceof PartialDuration ? (PartialDuration) value : PartialDuration.NONE;
		model.setValue(duration.isSet() ? Math.min(duration.getSeconds(), MAX_SECONDS) : 0);
	}
}

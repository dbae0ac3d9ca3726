package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.WeekdayField;
import nl.gallafen.util.Weekday;

/**
 * Day part of the time control: a week day chooser with its label. The hour, minutes and seconds
 * are kept by the time slider beside it.
 */
final class TimeModel {

	/** Week day chooser. */
	private final WeekdayField dayField = new WeekdayField();

	/** Optional value listener. */
	private ChangeListener changeListener;

	TimeModel() {
		dayField.addListener(this::fireChange);
	}

	/**
	 * @param day week day to show
	 */
	public void setUnit(final Weekday day) {
		dayField.setSelected(day);
	}

	/**
	 * @return the week day shown
	 */
	public Object getValue() {
		return dayField.getSelected();
	}

	/**
	 * Install listener for day changes.
	 * @param l listener
	 */
	public void setChangeListener(final ChangeListener l) {
		changeListener = l;
	}

	/**
	 * @return label of the day chooser, the first cell of the time row
	 */
	public JComponent getHourField() {
		return dayField.getLabel();
	}

	/**
	 * @return the day chooser, the second cell of the time row
	 */
	public JComponent getMinuteField() {
		return dayField.getControl();
	}

	/**
	 * @param enabled day chooser state
	 */
	public void setEnabled(final boolean enabled) {
		dayField.setEnabled(enabled);
	}

	private void fireChange(final ChangeEvent e) {
		if (changeListener != null)
			changeListener.stateChanged(e);
	}
}

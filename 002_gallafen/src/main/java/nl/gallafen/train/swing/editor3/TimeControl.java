package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.dialog.ModalDialog;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.text.Labels;
import nl.gallafen.swing.widget.AbstractWidget;
import nl.gallafen.train.model.DayTimeRange;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.swing.controls.TimeRangeSlider;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Widget to edit a time value in the week: day, hour, minutes and seconds.<br>
 * A time value may also represent the current time.
 */
public final class TimeControl extends AbstractWidget {

	/** Date view model. */
	private final TimeModel timeModel;
	/** Time slider. */
	private final TimeRangeSlider timeSlider;
	/** Set current time. */
	private final JToggleButton toggle;

	/** Optional value listener. */
	private ChangeListener changeListener;

	/**
	 * Construct a time input field and range control.
	 * @param clock obtain range, day and initial value from the clock
	 */
	public TimeControl(final SpeedClock clock) {

		// Range, day and second of day are all read from the clock when the control is built;
		// later clock changes are not followed.
		this(clock.getSourceState().getRange(),
				clock.getDay(),
				clock.getSecondOfDay());
	}

	/**
	 * Construct a time input field and range control.
	 * @param daytime time range
	 * @param period current day
	 * @param seconds initial time value
	 */
	public TimeControl(final DayTimeRange daytime, final Weekday period, final int seconds) {

		this(daytime.getStart(), daytime.getEnd(), period, seconds);
	}

	/**
	 * Construct a time input field and range control.
	 * @param start first time value of timespan
	 * @param end final time value of timespan
	 * @param period current day
	 * @param seconds initial time value
	 */
	public TimeControl(final int start, final int end, final Weekday period, final int seconds) {

		timeModel = new TimeModel();
		timeModel.setUnit(period);
		// Field edits and slider moves both go through fireChange, so one listener sees every
		// value change.
		timeModel.setChangeListener(this::fireChange);

		timeSlider = TimeRangeSlider.create("time", start, end, seconds);
		timeSlider.addChangeListener(this::fireChange);

		toggle = new JToggleButton();
		Labels.setLabel(toggle, "time.current");

		final FormBuilder b = FormBuilder.create(createPanel());
		b.startGroup();
		b.add(timeModel.getHourField());
		b.add(timeModel.getMinuteField());
		b.add(timeSlider.getLabelComponent());
		b.add(timeSlider.getComponent());
		b.add(toggle);
		b.endGroup();
		b.addSpan(timeSlider.getSlider());

		toggle.addActionListener(e -> onToggle());
	}

	/**
	 * Install listener for value changes, invoked when time changes.
	 * @param l listener
	 */
	public void setChangeListener(final ChangeListener l) {
		changeListener = l;
	}

	/**
	 * As {@link #setChangeListener(ChangeListener)}: the control tells one listener.
	 * @param l listener
	 */
	public void addListener(final ChangeListener l) {
		setChangeListener(l);
	}

	/**
	 * @return date part
	 */
	public Weekday getTime() {
		return (Weekday) timeModel.getValue();
	}

	/**
	 * @return time part
	 */
	public int getValue() {
		return timeSlider.getTime();
	}

	/**
	 * @return component state.
	 */
	public TimeOfDay getState() {

		final TimeOfDay state;

		// While the current-time toggle is selected the state is UNSET, whatever the fields show.
		if (toggle.isSelected())
			state = TimeOfDay.UNSET;
		else
			state = TimeOfDay.of(getTime(), getValue());
		return state;
	}

	/**
	 * @param state immutable time component
	 */
	public void setState(final TimeOfDay state) {
		final boolean active;

		if (state.isSet()) {
			timeModel.setUnit(state.getDay());
			timeSlider.setTime(state.getSecondOfDay());
			toggle.setSelected(false);
			// Fields follow the toggle's enabled state, so a control deactivated by setActive
			// stays inactive.
			active = toggle.isEnabled();
		} else {
			// When unset, the fields show the current week time split into day and second of day,
			// but they stay disabled.
			final int now = SpeedClock.currentWeekSecond();

			timeModel.setUnit(SpeedClock.dayOf(now));
			timeSlider.setTime(SpeedClock.secondOfDay(now));
			toggle.setSelected(true);
			active = false;
		}

		timeModel.setEnabled(active);
		timeSlider.setEnabled(active);
	}

	/**
	 * Adjust state after toggle button.
	 */
	private void onToggle() {

		if (toggle.isSelected())
			setState(TimeOfDay.UNSET);
		else
			setState(TimeOfDay.now());
		// The toggle reports itself as the event source, unlike the field changes, which pass on
		// their own events.
		notifyListeners(toggle);
	}

	/**
	 * Enable or disable the time value. If the time is current, it remains disabled.
	 * @param state active time control
	 */
	public void setActive(final boolean state) {
		final boolean active;

		// Current time stays read-only even when activated; only the toggle itself follows the
		// state.
		active = state && !toggle.isSelected();
		timeModel.setEnabled(active);
		timeSlider.setEnabled(active);
		toggle.setEnabled(state);
	}

	/**
	 * Refer change to optional listener.
	 * @param e change event
	 */
	private void fireChange(final ChangeEvent e) {
		if (changeListener != null)
			changeListener.stateChanged(e);
	}

	/**
	 * Notify the listeners with the widget's change event.
	 * @param source remote widget
	 */
	private void notifyListeners(final JComponent source) {
		if (changeListener != null)
			changeListener.stateChanged(new ChangeEvent(source));
	}

	/**
	 * Show modal dialog for speed clock.
	 * @param component application frame
	 * @param clock model input
	 * @param saver optional setting persistence
	 */
	public static void showTimeDialog(final JComponent component, final SpeedClock clock, final ConfigElement saver) {
		final boolean running = clock.isRunning();
		final TimeControl control = new TimeControl(clock);
		final ModalDialog dialog = ModalDialog.create(component, Messages.get("clock"), control.getComponent(), true);

		if (saver != null)
			dialog.bindLocalizer(saver);

		// temporarily enable the clock if inactive
		if (!running)
			clock.setSourceEnabled(true);
		dialog.showModal();
		if (dialog.wasConfirmed()) {
			final TimeOfDay state = control.getState();

			// An unset state means "current time", so the clock is reset to now and not to a fixed
			// second.
			if (state.isSet())
				// set specific start time
				clock.setTime(state.getSeconds());
			else
				clock.resetToNow();
		}
		// restore state of inactive clock
		if (!running)
			clock.setSourceEnabled(false);

		if (saver != null)
			dialog.unbindLocalizer(saver);
	}
}

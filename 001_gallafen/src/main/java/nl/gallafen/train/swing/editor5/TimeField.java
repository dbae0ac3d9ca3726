package nl.gallafen.train.swing.editor5;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.util.Weekday;

/**
 * Field for a time of the week: the day, and the hour, minute and second of that day. It starts
 * at the current time of the clock, or at the start of the week when the clock is not set.
 */
final class TimeField extends JPanel
{
	private final JComboBox<Weekday> day = new JComboBox<>(Weekday.values());
	private final SpinnerNumberModel hour = new SpinnerNumberModel(0, 0, 23, 1);
	private final SpinnerNumberModel minute = new SpinnerNumberModel(0, 0, 59, 1);
	private final SpinnerNumberModel second = new SpinnerNumberModel(0, 0, 59, 1);
	private final JSpinner hourSpinner = new JSpinner(hour);
	private final JSpinner minuteSpinner = new JSpinner(minute);
	private final JSpinner secondSpinner = new JSpinner(second);
	private final EventListenerList changeListeners = new EventListenerList();

	public TimeField(final SpeedClock clock)
	{
		super(new FlowLayout(FlowLayout.LEADING, 4, 0));
		add(day);
		add(hourSpinner);
		add(minuteSpinner);
		add(secondSpinner);

		final int time = clock.getTime();
		setTime(time < 0 ? TimeOfDay.ofSeconds(0) : TimeOfDay.ofSeconds(time));

		day.addActionListener(event -> fireChanged());
		final ChangeListener relay = event -> fireChanged();
		hour.addChangeListener(relay);
		minute.addChangeListener(relay);
		second.addChangeListener(relay);
	}

	/**
	 * @return the time of the week shown in the field
	 */
	public TimeOfDay getTime()
	{
		final int seconds = (Integer) hour.getValue() * SpeedClock.SECONDS_PER_HOUR
				+ (Integer) minute.getValue() * 60 + (Integer) second.getValue();
		return TimeOfDay.of((Weekday) day.getSelectedItem(), seconds);
	}

	/**
	 * Shows the given time; an unset time shows the start of the week.
	 */
	public void setTime(final TimeOfDay time)
	{
		final TimeOfDay shown = time.isSet() ? time : TimeOfDay.ofSeconds(0);
		day.setSelectedItem(shown.getDay());
		hour.setValue(shown.getHour());
		minute.setValue(shown.getMinute());
		second.setValue(shown.getSecond());
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		day.setEnabled(enabled);
		hourSpinner.setEnabled(enabled);
		minuteSpinner.setEnabled(enabled);
		secondSpinner.setEnabled(enabled);
	}

	public void addChangeListener(final ChangeListener listener)
	{
		changeListeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(final ChangeListener listener)
	{
		changeListeners.remove(ChangeListener.class, listener);
	}

	private void fireChanged()
	{
		final ChangeEvent event = new ChangeEvent(this);
		for (final ChangeListener listener : changeListeners.getListeners(ChangeListener.class))
		{
			listener.stateChanged(event);
		}
	}

	private static final long serialVersionUID = 1L;
}

/*
 * Lets the user pick a set of weekdays from day boxes labelled with two-letter abbreviations,
 * converting the selection to and from a WeekdaySet.
 */
package nl.gallafen.train.swing.control;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.EnumSelectionBox;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.WeekdaySet;

/**
 * Drop-down with abbreviated week days.
 *
 */
public final class WeekDaySelector extends EnumSelectionBox {

	public WeekDaySelector() {
		this("week.day");
	}

	public WeekDaySelector(String labelKey) {
		super(labelKey, Weekday.values());
	}

	protected String abbreviate(Weekday day) {
		String value = day.getDisplayName();
		// Keeps the first two characters: "Monday" gives "Mo", and names of two characters or
		// fewer stay as they are.
		return value.length() > 2 ? value.substring(0, 2) : value;
	}

	public WeekdaySet getSelectedDay() {
		return WeekdaySet.ofSet(getSelection());
	}

	public void setSelectedDay(WeekdaySet day) {
		setSelected(day.toEnumSet());
	}

	public void setChangeListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	/**
	 * The label shown in front of the day boxes.
	 */
	public JComponent getDayLabel() {
		return getLabelComponent();
	}

	@Override
	protected String labelOf(Enum value) {
		// Each day box gets its label from abbreviate.
		return abbreviate((Weekday) value);
	}
}

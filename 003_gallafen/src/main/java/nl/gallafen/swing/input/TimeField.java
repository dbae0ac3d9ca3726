/*
 * Labelled time editor that converts between LocalTime and seconds since midnight, using -1 for no
 * time. ofString parses ISO text such as "08:30". setSeconds maps negative or out-of-range seconds
 * to null.
 */
package nl.gallafen.swing.input;

import java.time.DateTimeException;
import java.time.LocalTime;

import nl.gallafen.swing.widgets.fields.TimeEditor;

public final class TimeField extends EditorField {

	public static TimeField ofString(String propertyId, String initial) {
		return of(propertyId, LocalTime.parse(initial));
	}
	
	public static TimeField ofSeconds(String propertyId, int initial) {
		return of(propertyId, toTime(initial));
	}

	public static TimeField of(String propertyId, LocalTime initial) {
		TimeEditor model = new TimeEditor(initial);
		return new TimeField(propertyId, model);
	}

	private TimeField(String propertyId, TimeEditor model) {
		super(propertyId, model);
	}

	public void setAllowNull(boolean allow) {
		((TimeEditor)editor).setAllowNull(allow);
	}
	
	public int getSeconds() {
		return toSeconds((LocalTime)((TimeEditor)editor).getValue());
	}
	
	public void setSeconds(int seconds) {
		TimeEditor model = (TimeEditor)this.editor;
		model.setValue(toTime(seconds));
	}
	
	private static int toSeconds(LocalTime time) {
		// For 08:30:00, toSecondOfDay gives 30600; a null time yields -1.
		return (time == null)? -1 : time.toSecondOfDay();
	}
	
	private static LocalTime toTime(int seconds) {
		if (seconds >= 0) {
			try {
				// Values of 86400 or more throw DateTimeException, which is printed and turned
				// into null.
				return LocalTime.ofSecondOfDay(seconds);
			} catch (DateTimeException e) {
				System.err.println(e.getMessage());				
			}
		}
		return null;
	}
}

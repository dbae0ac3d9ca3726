package nl.gallafen.swing.field.value;

import java.time.LocalTime;

import nl.gallafen.swing.field.FormattedField;
import nl.gallafen.swing.formatter.IsoTimeFormatter;

/**
 * Formatted field for a LocalTime as HH:mm:ss; empty text stands for no time.
 */
public final class TimeValueField extends FormattedField {

	public TimeValueField(LocalTime initial) {
		super(new IsoTimeFormatter(), initial);
	}

	/**
	 * Grants or revokes typing a time, without changing the enabled state of the field.
	 */
	public void setAllowed(boolean allowed) {
		setEditable(allowed);
	}
}

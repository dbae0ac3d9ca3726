package nl.gallafen.train.swing.formatters;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

import nl.gallafen.train.util.Grouping;

/**
 * Formats an address in the notation of a grouping, e.g. "3.5" for address 21 in groups of 8,
 * and reads it back.
 */
public final class GroupingFormatter extends JFormattedTextField.AbstractFormatter {

	private static final long serialVersionUID = 1L;

	private final Grouping grouping;

	public GroupingFormatter(Grouping grouping) {
		this.grouping = grouping;
	}

	public Grouping getGrouping() {
		return grouping;
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		return Integer.valueOf(grouping.parse(text));
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return value instanceof Number ? grouping.format(((Number) value).intValue()) : "";
	}
}

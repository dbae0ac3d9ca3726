package nl.gallafen.swing.format;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter of a text field whose subclasses convert between the value and its text.
 */
public abstract class FormatterBase extends DefaultFormatter {

	private static final long serialVersionUID = 1L;

	public FormatterBase() {
		super();
	}

	@Override
	public abstract String valueToString(Object value);

	@Override
	public abstract Object stringToValue(String text);
}

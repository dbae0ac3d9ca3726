package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.input.ChoiceField;

/**
 * The range and the id and name patterns of the items a template row adds; a '#' in a pattern
 * stands for the number.
 */
public class RowDetails extends LabeledSelector {
	private int from = 1;
	private int to = 1;
	private boolean overwrite;
	private String idPattern = "#";
	private String namePattern = "#";

	public RowDetails(String text, ChoiceField selector) {
		super(text, selector);
	}

	public static String format(String pattern, int number) {
		return pattern == null ? null : pattern.replace("#", Integer.toString(number));
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public String getIdPattern() {
		return idPattern;
	}

	public String getNamePattern() {
		return namePattern;
	}
}

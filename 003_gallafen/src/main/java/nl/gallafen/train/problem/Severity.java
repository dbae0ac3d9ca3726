package nl.gallafen.train.problem;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * This enumerator describes the severity of a problem.
 */
public enum Severity {
	ERROR,
	WARNING,
	INFO ;

	/** The description of the severity level. */
	private String description;
	
	/**
	 * Create a new severity level.
	 */
	private Severity() {
		// The description is looked up once, when the enum is initialized, from a key such as
		// problem.severity.error, so later changes to the message bundle are not picked up.
		description = Messages.getMessage("problem.severity." + name().toLowerCase(Locale.ROOT));
	}
	
	/**
	 * Get the severity level description.
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	@Override
	public String toString() {
		// Returns the localized text, so Problem.toString shows the translated severity.
		return description;
	}
	
	/**
	 * Determine if this is an error.
	 * @return <code>true</code> if error
	 */
	public boolean isError() {
		return this == ERROR;
	}
	
	/**
	 * Determine if this is a warning.
	 * @return <code>true</code> if warning
	 */
	public boolean isWarning() {
		return this == WARNING;
	}
	
}

package nl.gallafen.train.problem;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Accessory3;

/**
 * The base-class for all problem checks.
 */
public abstract class ProblemCheck implements Comparable {
	/** The tolerance used when comparing positions and lengths. */
	protected static final float TOLERANCE = 0.01F;

	/** The problem-checker this checker belongs to. */
	private final ProblemChecker checker;
	/** The check type name. */
	private final String typeName;

	/**
	 * Create a new problem-check.
	 * @param checker the problem-checker 
	 * @param name the name of the checker
	 */
	protected ProblemCheck(ProblemChecker checker, String name) {
		this.checker = checker;
		// The stored type name is the localized text for the key problem.type.name plus the given
		// name, so sorting by compareByName follows the translated names.
		this.typeName = Messages.getMessage("problem.type.name." + name);
	}

	/** 
	 * Get the problem-context.
	 * @return the context
	 */
	public final Layout getContext() {
		return checker.getContext();
	}

	/** 
	 * Format the specified accessory.
	 * <br>This invokes the formatter associated with the problem-checker.
	 * @param a the accessory
	 * @param i the accessory index
	 * @return the formatted accessory
	 */
	public final String format(Accessory3 a, int i) {
		return checker.format(a, i);
	}

	/** 
	 * Report the specified problem.
	 * @param p the problem
	 */
	public final void report(Problem p) {
		checker.report(p);
	}

	/** 
	 * Get the check type name.
	 * @return the check type name
	 */
	public final String getTypeName() {
		return typeName;
	}

	/** 
	 * Compare this check with the specified check.
	 * <p>The check compare method compares the following attributes:
	 * <br> - the check type name.
	 * </p>
	 * @param other the other problem check
	 * @return a negative integer, zero, or a positive integer, as this check is less than, equal to, or greater than the other check.
	 */
	public final int compareByName(ProblemCheck other) {
		// Sorting depends on the localized names, so the order of checks can change with the
		// message bundle.
		return typeName.compareTo(other.typeName);
	}

	/** 
	 * Prepare the check for checking the problem-context.
	 */
	public abstract void prepare();

	/** Check the problem-context and report problems.
	 * <br>The implementation should report any problems to the {@link ProblemChecker} that created this checker.
	 */
	public abstract void check();

	/** 
	 * Get a string description of this check.
	 * @return the check type name
	 */
	@Override
	public String toString() {
		return typeName;
	}

	/**
	 * Get the formatted description of the specified problem key.
	 * @param key the problem key
	 * @param args the optional arguments
	 * @return the description
	 */
	public static final String describe(String key, Object... args) {
		// Description keys are prefixed with problem.description before the message is formatted
		// with the arguments.
		String k = "problem.description." + key;
		return Messages.formatMessage(k, args);
	}
	
	/**
	 * Compare this object with the specified object.
	 * @param o the other object
	 * @return a negative integer, zero, or a positive integer, as this object is less than, equal to, or greater than the other object.
	 */
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException when compared with anything other than a ProblemCheck.
		return compareByName((ProblemCheck) o);
	}

}

package nl.gallafen.train.problem;

import nl.gallafen.util.ImmutableList;

/**
 * This is an encapsulation of a single problem that must be reported.
 * <p>A problem includes the following attributes:</p>
 * <ul>
 * <li>the problem-check that reports the problem</li>
 * <li>the severity</li>
 * <li>the message to be reported</li>
 * <li>the subject of the report (which is either the faulty item, or the context of the problem, e.g. the parent item).</li>
 * <li>the list of optional arguments</li>
 * </ul>  
 */
public final class Problem implements Comparable {
	/** 
	 * The default list of arguments. 
	 */
	private static final ImmutableList defaultArgs = ImmutableList.empty();

	/**
	 * Get a new problem.
	 * @param check the problem-check
	 * @param severity the severity
	 * @param message the message
	 * @param subject the problem subject
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem of(ProblemCheck check, Severity severity, String message, Object subject) {
		// All factories share one empty argument list instead of allocating a new one per problem.
		return new Problem(check, severity, message, subject, defaultArgs);
	}

	/**
	 * Get a new problem with severity <i>error</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem error(ProblemCheck check, String message, Object subject) {
		return new Problem(check, Severity.ERROR, message, subject, defaultArgs);
	}

	/**
	 * Get a new problem with severity <i>warning</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem warning(ProblemCheck check, String message, Object subject) {
		return new Problem(check, Severity.WARNING, message, subject, defaultArgs);
	}

	/**
	 * Get a new problem with severity <i>information</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem info(ProblemCheck check, String message, Object subject) {
		return new Problem(check, Severity.INFO, message, subject, defaultArgs);
	}

	/**
	 * Get a new problem with severity <i>error</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @param arg the optional argument
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem errorWithArg(ProblemCheck check, String message, Object subject, Object arg) {
		// A single argument is wrapped in a one-element list, so getArgs never mixes single values
		// with lists.
		return new Problem(check, Severity.ERROR, message, subject, ImmutableList.of(arg));
	}

	/**
	 * Get a new problem with severity <i>warning</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @param arg the optional argument
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem warningWithArg(ProblemCheck check, String message, Object subject, Object arg) {
		return new Problem(check, Severity.WARNING, message, subject, ImmutableList.of(arg));
	}

	/**
	 * Get a new problem with severity <i>information</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @param arg the optional argument
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem infoWithArg(ProblemCheck check, String message, Object subject, Object arg) {
		return new Problem(check, Severity.INFO, message, subject, ImmutableList.of(arg));
	}

	/**
	 * Get a new problem with severity <i>error</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @param args the optional arguments
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem errorWithArgs(ProblemCheck check, String message, Object subject, ImmutableList args) {
		return new Problem(check, Severity.ERROR, message, subject, args);
	}

	/**
	 * Get a new problem with severity <i>warning</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @param args the optional arguments
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem warningWithArgs(ProblemCheck check, String message, Object subject, ImmutableList args) {
		return new Problem(check, Severity.WARNING, message, subject, args);
	}

	/**
	 * Get a new problem with severity <i>information</i>.
	 * @param check the problem-check
	 * @param message the message
	 * @param subject the problem subject
	 * @param args the optional arguments
	 * @return the problem (is never <code>null</code>)
	 */
	public static Problem infoWithArgs(ProblemCheck check, String message, Object subject, ImmutableList args) {
		return new Problem(check, Severity.INFO, message, subject, args);
	}

	/** The problem-check that reports the problem. */
	private final ProblemCheck check;
	/** The severity of the problem. */
	private final Severity severity;
	/** The message with problem description. */
	private final String message;
	/** The subject (item or context) of the problem. */
	private final Object subject;
	/** The optional list of arguments. */
	private final ImmutableList args;

	/**
	 * Create a new problem.
	 * @param check the problem-check
	 * @param severity the severity
	 * @param message the message
	 * @param subject the problem subject
	 * @param args the optional arguments
	 */
	private Problem(ProblemCheck check, Severity severity, String message, Object subject, ImmutableList args) {
		// Constructor is private, so problems are only built through the static factories, each
		// fixing the severity or taking it as given.
		this.check = check;
		this.severity = severity;
		this.message = message;
		this.subject = subject;
		this.args = args;
	}

	/**
	 * Get the problem-check that reports the problem.
	 * @return the problem-check
	 */
	public ProblemCheck getCheck() {
		return check;
	}

	/**
	 * Get the severity of the problem.
	 * @return the severity
	 */
	public Severity getSeverity() {
		return severity;
	}

	/**
	 * Get the problem message. 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Get the subject (item or context) of the problem.
	 * @return the subject
	 */
	public Object getSubject() {
		return subject;
	}

	/**
	 * Get the optional list of arguments.
	 * @return the arguments
	 */
	public ImmutableList getArgs() {
		return args;
	}

	/**
	 * Compare this problem with the specified problem.
	 * <p>The problem compare method compares the following attributes:
	 * <br> - the severity,
	 * <br> - check name,
	 * <br> - message.
	 * </p> 
	 * @param other the other problem
	 * @return a negative integer, zero, or a positive integer, as this problem is less than, equal to, or greater than the other problem.
	 */
	public int compareProblem(Problem other) {
		// Order is severity first (ERROR, WARNING, INFO in declaration order), then check type
		// name, then message; subject and arguments are ignored, so two problems on different
		// subjects can compare as equal.
		int result = severity.compareTo(other.severity);
		if (result == 0) {
			result = check.compareByName(other.check);
			if (result == 0) {
				// Throws NullPointerException if either message is null.
				result = message.compareTo(other.message);
			}
		}
		return result;
	}

	/**
	 * Compare this object with the specified object.
	 * @param o the other object
	 * @return a negative integer, zero, or a positive integer, as this object is less than, equal to, or greater than the other object.
	 */
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException when compared with anything other than a Problem.
		return compareProblem((Problem) o);
	}

	/**
	 * Get a string description of this problem.
	 * @return the description (is never <code>null</code>)
	 */
	@Override
	public String toString() {
		// Severity prints as its localized description, not its constant name.
		return severity + " : " + message;
	}

}

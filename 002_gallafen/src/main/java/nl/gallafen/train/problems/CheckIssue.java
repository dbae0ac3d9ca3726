package nl.gallafen.train.problems;

import nl.gallafen.util.ImmutableList;

/**
 * A single problem found by a check: the check, its kind, the message, the item it is about and
 * the other items involved.
 */

public final class CheckIssue implements Comparable
{
  public static CheckIssue error(ProblemCheck check, String message, Object subject, Object... related) {
    return new CheckIssue(check, ProblemType.ERROR, message, subject, ImmutableList.copyOf(related));
  }

  public static CheckIssue error(ProblemCheck check, String message, Object subject, ImmutableList related) {
    return new CheckIssue(check, ProblemType.ERROR, message, subject, related);
  }

  public static CheckIssue warning(ProblemCheck check, String message, Object subject, Object... related) {
    return new CheckIssue(check, ProblemType.WARNING, message, subject, ImmutableList.copyOf(related));
  }

  public static CheckIssue warning(ProblemCheck check, String message, Object subject, ImmutableList related) {
    return new CheckIssue(check, ProblemType.WARNING, message, subject, related);
  }

  public static CheckIssue notice(ProblemCheck check, String message, Object subject, Object... related) {
    return new CheckIssue(check, ProblemType.NOTICE, message, subject, ImmutableList.copyOf(related));
  }

  public static CheckIssue notice(ProblemCheck check, String message, Object subject, ImmutableList related) {
    return new CheckIssue(check, ProblemType.NOTICE, message, subject, related);
  }

  public static CheckIssue info(ProblemCheck check, String message, Object subject, Object... related) {
    return new CheckIssue(check, ProblemType.INFO, message, subject, ImmutableList.copyOf(related));
  }

  public static CheckIssue info(ProblemCheck check, String message, Object subject, ImmutableList related) {
    return new CheckIssue(check, ProblemType.INFO, message, subject, related);
  }

  //-----------------------------------------------------------------------
  private final ProblemCheck check;
  private final ProblemType type;
  private final String message;
  private final Object subject;
  private final ImmutableList related;

  //-----------------------------------------------------------------------

  private CheckIssue(ProblemCheck check, ProblemType type, String message, Object subject, ImmutableList related)
  {
    this.check = check;
    this.type = type;
    this.message = message;
    this.subject = subject;
    this.related = related;
  }

  //-----------------------------------------------------------------------

  public ProblemCheck getCheck() {
    return check;
  }

  public ProblemType getType() {
    return type;
  }

  /**
   * Returns the level of this problem, which is its kind.
   * @return the level
   */

  public ProblemType getLevel() {
    return type;
  }

  public String getMessage() {
    return message;
  }

  public Object getSubject() {
    return subject;
  }

  public ImmutableList getRelated() {
    return related;
  }

  //-----------------------------------------------------------------------

  /**
   * Compares by kind, then by check name, then by message.
   * @param other the other problem
   * @return negative value if this is less than the argument
   */

  public int compareIssue(CheckIssue other)
  {
    int result = type.compareTo(other.type);
    if (result == 0) {
      result = check.compareByName(other.check);
      if (result == 0) {
        result = message.compareTo(other.message);
      }
    }
    return result;
  }

  @Override
  public int compareTo(Object o) {
    return compareIssue((CheckIssue)o);
  }

  @Override
  public String toString() {
    return type + " : " + message;
  }
}

package nl.gallafen.train.problems;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.util.Messages;

/**
 * A specific kind of check.
 */

public abstract class ProblemCheck implements Comparable
{
  /**
   * Slack for float comparisons of positions and lengths, in the layout's length unit.
   */
  protected static final float TOLERANCE = 0.01f;

  //-----------------------------------------------------------------------
  private final ProblemChecker owner;
  private final String name;

  //-----------------------------------------------------------------------
  protected ProblemCheck(ProblemChecker owner, String name)
  {
    this.owner = owner;
    // The stored name is the localized text, so sorting by name follows the current locale.
    this.name = Messages.get("problem.type.name." + name);
  }

  //-----------------------------------------------------------------------

  /**
   * Returns the layout.
   * @return the layout
   */

  public final TrainContext getLayout() {
    return owner.getLayout();
  }

  public final String formatAddress(TrainHolder holder, int index) {
    return owner.formatAddress(holder, index);
  }

  public final void addProblem(CheckIssue issue) {
    owner.addProblem(issue);
  }

  //-----------------------------------------------------------------------

  /**
   * Returns the type name.
   * @return the type name
   */

  public final String getName() {
    return name;
  }

  /**
   * Compares by name.
   * @param other the other check
   * @return negative value if this is less than the argument
   */

  public final int compareByName(ProblemCheck other) {
    // Throws when other is null.
    return name.compareTo(other.name);
  }

  //-----------------------------------------------------------------------

  /**
   * Resets this check.
   * This can be used to reset any local data.
   */

  public abstract void reset();

  /**
   * Runs this check.
   * The {@link #reset} method will be called before.
   * Each detected problem must be immediately sent to the reporter.
   * The {@link #reset} method will be called after.
   */

  public abstract void check();

  //-----------------------------------------------------------------------

  /**
   * Returns the type name.
   * @return the type name
   */

  @Override
  public String toString() {
    return name;
  }

  //-----------------------------------------------------------------------

  /**
   * Returns a localized description of a problem.
   * @param key the resource key to localize
   * @param args the additional arguments provided by the caller
   * @return the description
   */

  public static final String describe(String key, Object... args) {
    // The key is prefixed so rule code passes only the short suffix.
    return Messages.getFormatted("problem.description." + key, args);
  }

  // Comparable implementation
  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException for anything that is not a ProblemCheck.
    return compareByName((ProblemCheck)o);
  }
}

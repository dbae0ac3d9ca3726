package nl.gallafen.train.problems;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * The kind of a problem, by how serious it is.
 */

public enum ProblemType
{
  ERROR,
  WARNING,
  NOTICE,
  INFO;

  //-----------------------------------------------------------------------

  /**
   * Returns the symbol of this kind, the first letter of its name.
   * @return the symbol
   */

  public String getSymbol() {
    return name().substring(0, 1);
  }

  /**
   * Returns the localized label of this kind.
   * @return the label
   */

  public String getLabel() {
    return Messages.get("problem.severity." + name().toLowerCase(Locale.ROOT));
  }

  @Override
  public String toString() {
    return getLabel();
  }
}

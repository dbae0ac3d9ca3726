package nl.gallafen.train.problems;

/**
 * Receives the problems that a {@link ProblemChecker} finds.
 */

public interface ProblemListener
{
  /**
   * Notifies the listener of a problem.
   * @param issue the problem
   */

  void problemAdded(CheckIssue issue);
}

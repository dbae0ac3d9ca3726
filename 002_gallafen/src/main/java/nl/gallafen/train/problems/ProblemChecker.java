package nl.gallafen.train.problems;

import java.util.function.Consumer;

import nl.gallafen.train.check.rules.AccessoryCheck;
import nl.gallafen.train.check.rules.ActionCheck;
import nl.gallafen.train.check.rules.BlockCheck;
import nl.gallafen.train.check.rules.BlockPositionCheck;
import nl.gallafen.train.check.rules.CarCheck;
import nl.gallafen.train.check.rules.FeedbackCheck;
import nl.gallafen.train.check.rules.FeedbackUsageCheck;
import nl.gallafen.train.check.rules.InterfaceUsageCheck;
import nl.gallafen.train.check.rules.IntersectionCheck;
import nl.gallafen.train.check.rules.LanePositionCheck;
import nl.gallafen.train.check.rules.LaneCheck;
import nl.gallafen.train.check.rules.LocomotiveCheck;
import nl.gallafen.train.check.rules.LockCheck;
import nl.gallafen.train.check.rules.RelayUsageCheck;
import nl.gallafen.train.check.rules.SignalCheck;
import nl.gallafen.train.check.rules.SignalUsageCheck;
import nl.gallafen.train.check.rules.StationCheck;
import nl.gallafen.train.check.rules.SwitchCheck;
import nl.gallafen.train.check.rules.TrainCheck;
import nl.gallafen.train.check.rules.TrainRouteCheck;
import nl.gallafen.train.check.rules.TrainTypeCheck;
import nl.gallafen.train.check.rules.TurnoutLengthCheck;
import nl.gallafen.train.check.rules.WagonCheck;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.util.Formatter;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ProgressListener;

/**
 * Checks for problems with the layout.
 * Uses external ProblemCheck objects that actually do the checks.
 */

public final class ProblemChecker
{
  private final TrainContext layout;
  private final Formatter formatter;
  private final ImmutableList problems;

  private final ListenerList listeners =
    ListenerList.create();

  //-----------------------------------------------------------------------

  public ProblemChecker(TrainContext layout)
  {
    // Default formatting shows only the plain index number and ignores the holder.
    this(layout, (item, num) -> Integer.toString(num));
  }

  public ProblemChecker(TrainContext layout, Formatter formatter)
  {
    this.layout = layout;
    this.formatter = formatter;

    // The order added here is the order checks run and report in; the capacity is only a sizing
    // hint.
    ObjectList list = ObjectList.withCapacity(22);
    list.add(new LockCheck(this));
    list.add(new InterfaceUsageCheck(this));
    list.add(new SwitchCheck(this));
    list.add(new AccessoryCheck(this));
    list.add(new FeedbackCheck(this));
    list.add(new FeedbackUsageCheck(this));
    list.add(new TurnoutLengthCheck(this));
    list.add(new SignalUsageCheck(this));
    list.add(new RelayUsageCheck(this));
    list.add(new BlockCheck(this));
    list.add(new BlockPositionCheck(this));
    list.add(new SignalCheck(this));
    list.add(new StationCheck(this));
    list.add(new LocomotiveCheck(this));
    list.add(new WagonCheck(this));
    list.add(new TrainCheck(this));
    list.add(new TrainTypeCheck(this));
    list.add(new TrainRouteCheck(this));
    list.add(new CarCheck(this));
    list.add(new LaneCheck(this));
    list.add(new LanePositionCheck(this));
    list.add(new IntersectionCheck(this));
    list.add(new ActionCheck(this));

    problems = list.toList();
  }

  //-----------------------------------------------------------------------

  /**
   * Returns the layout.
   * @return the layout
   */

  public TrainContext getLayout() {
    return layout;
  }

  public String formatAddress(TrainHolder holder, int index) {
    return formatter.format(holder, index);
  }

  //-----------------------------------------------------------------------

  /**
   * Returns the list of checks.
   * @return the list of checks
   */

  public ImmutableList getProblems() {
    return problems;
  }

  //-----------------------------------------------------------------------

  /**
   * Resets all checks.
   */

  public void runChecks()
  {
    // Only resets each check and runs none, despite the method name.
    for (ProblemCheck problem: (Iterable<ProblemCheck>) problems) {
      problem.reset();
    }
  }

  /**
   * Runs all checks, resetting each check before and after it runs.
   * Each detected problem is sent to the listeners.
   * @param monitor the progress monitor, or {@code null}
   */

  public void runChecksWithProgress(ProgressListener monitor)
  {
    if (monitor == null) {
      for (ProblemCheck problem : (Iterable<ProblemCheck>) problems) {
        problem.reset();
        problem.check();
        problem.reset();
      }
    } else {
      int count = problems.size();
      int i = 0;
      for (ProblemCheck problem : (Iterable<ProblemCheck>) problems)
      {
        // Progress is reported before each check starts, so 0 is shown for the first and 100 is
        // sent only after all finish. With 23 checks, the second shows 1 * 100 / 23 = 4.
        monitor.setProgress(i * 100 / count, problem.getName());
        i++;
        problem.reset();
        problem.check();
        problem.reset();
      }
      // Sends a final 100 with an empty label so the monitor ends complete.
      monitor.setProgress(100, "");
    }
  }

  //-----------------------------------------------------------------------

  /**
   * Reports a problem.
   * This method may be called in the {@link ProblemCheck#check} method.
   * @param problem the problem to report
   */

  public void addProblem(CheckIssue problem) {
    fireProblem(problem);
  }

  //-----------------------------------------------------------------------

  /**
   * Notifies the listeners of a problem.
   * @param problem the problem to report
   */

  protected final void fireProblem(CheckIssue problem) {
    listeners.forEach((Consumer<ProblemListener>) listener -> listener.problemAdded(problem));
  }

  //-----------------------------------------------------------------------

  /**
   * Adds a report listener to receive problem notifications.
   * @param listener the listener to add
   */

  public final void addListener(ProblemListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes a report listener.
   * @param listener the listener to remove
   */

  public final void removeListener(ProblemListener listener) {
    listeners.remove(listener);
  }
}

package nl.gallafen.train.check.rules;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.PositionedItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.util.ImmutableList;

/**
 * Checks feedback address usage.
 */

public final class FeedbackCheck extends ProblemCheck
{
  /**
   * Collects feedbacks by controller and address; reset clears it so checks do not carry over
   * between runs.
   */
  private final ProblemIndex stack = ProblemIndex.create();

  //-----------------------------------------------------------------------
  public FeedbackCheck(ProblemChecker owner) {
    super(owner, "feedback");
  }

  //-----------------------------------------------------------------------
  @Override
  public void reset() {
    stack.clear();
  }

  @Override
  public void check()
  {
    for (RailItem feedback: (Iterable<RailItem>) getLayout().getFeedbackManager())
    {
      // Feedbacks that cannot be linked to an address are skipped entirely.
      if (!feedback.isLinkable()) {
        continue;
      }
      AddressList node = feedback.getRoute();
      if (node == null)
      {
        String message = describe("feedback.address.none", feedback.getName());
        // A missing address is only info when the feedback is on the interface's own input,
        // otherwise a warning.
        if (feedback.getDevice().isInternal()) {
          addProblem(CheckIssue.info(this, message, feedback));
        } else {
          addProblem(CheckIssue.warning(this, message, feedback));
        }
      }
      else
      {
        Controller controller = feedback.getTrain();
        // A feedback may occupy a chain of addresses; every node in the chain is recorded.
        do
        {
          PositionedItem item = new PositionedItem(controller, node.getAddress());
          stack.add(item, feedback);
          node = node.getNext();
        }
        while (node != null);
      }
    }

    stack.forEach((BiConsumer<PositionedItem, ImmutableList>) (subject, value) ->
    {
      // A shared address is an error only when more than one of its feedbacks is controlled.
      if ((value.size() > 1) && (value.countMatching((Predicate<RailItem>)
          RailItem::isControlled) > 1))
      {
        String number = formatAddress((TrainHolder)value.getFirst(), subject.getIndex());
        addProblem(CheckIssue.error(FeedbackCheck.this, describe("feedback.address.multi", number),
          subject, value));
      }
    });
  }
}

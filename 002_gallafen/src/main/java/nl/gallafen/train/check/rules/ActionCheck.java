/*
 * Reports actions that have no items, and actions whose delay items reference nothing while their
 * condition supplies no object of the needed type. For each action the check first gathers the
 * types that its typed items reference, then collects the build types of unreferenced delays that
 * are not yet covered. Only when such types exist is the condition tree walked by checkCondition.
 * That method returns true to end the search, normally after a report, and false when the
 * condition supplies the type.
 */
package nl.gallafen.train.check.rules;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.CarLane;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.ReferencedDelay;
import nl.gallafen.train.model.TrainBlockState;
import nl.gallafen.train.model.TypedItem;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.util.ImmutableList;

/**
 * Checks actions.
 */

public final class ActionCheck extends ProblemCheck
{
  // Set while the elements of an AND are judged, so that reportEmptyCondition reports nothing.
  private boolean quiet;

  public ActionCheck(ProblemChecker owner) {
    super(owner, "action");
  }

  //-----------------------------------------------------------------------

  @Override
  public void reset()
  {
  }

  @Override
  public void check()
  {
    // Created once and cleared after each action that filled it, so nothing carries over from one
    // action to the next.
    EnumSet<ObjectType> badTypes = EnumSet.noneOf(ObjectType.class);
    for (ActionElement action: (Iterable<ActionElement>) getLayout().getActions())
    {
      Condition2 condition = action.getCondition();
      if (action.getItems().isEmpty()) {
        addProblem(CheckIssue.warning(this, describe("action.items.empty", action.getName()), action));
        continue;
      }
      // Filled in list order, so only a typed item placed before a delay can cover that delay's
      // type.
      EnumSet<ObjectType> goodTypes = EnumSet.noneOf(ObjectType.class);
      // collect the types of items with a non-null value
      for (Action2 actionItem: (Iterable<Action2>) action.getItems())
      {
        if (actionItem instanceof TypedItem)
        {
          TypedItem item = (TypedItem)actionItem;
          if (item.getRef() != null) {
            goodTypes.add(item.getType());
          }
        }
        else if (actionItem instanceof ReferencedDelay)
        {
          ReferencedDelay delay = (ReferencedDelay)actionItem;
          if (delay.getRef() == null)
          {
            ObjectType type = delay.buildEntry();
            // collect by their build types
            if (!goodTypes.contains(type)) {
              badTypes.add(type);
            }
          }
        }
      }

      if (!badTypes.isEmpty())
      {
        // condition must be checked only when there are bad entries;
        // stop at the first type whose check reports
        Iterator<ObjectType> iterator = badTypes.iterator();
        // Types are tried in EnumSet order, which follows the enum's declaration order. The loop
        // body is empty because the call both checks and reports; the loop ends on the first true.
        while (iterator.hasNext() && !checkCondition(iterator.next(), condition, action)) {
        }
        // reuse for next action
        badTypes.clear();
      }
    }
  }

  private boolean checkCondition(ObjectType type, Condition2 cond,
      ActionElement action)
  {
    // Each leaf case supplies the type only when the type, the condition class and the target all
    // line up, e.g. a CAR with a FeedbackTrigger whose block is set. Any mismatch reports and
    // returns true; a full match breaks out and returns false.
    switch (cond.getType())
    {
      case NONE:
      case TIME:
        reportEmptyCondition(type, action);
        return true;

      case FEEDBACK:
        if ((type == ObjectType.CAR) && (cond instanceof FeedbackTrigger))
        {
          FeedbackTrigger feedbackTrigger = (FeedbackTrigger)cond;
          if (feedbackTrigger.getBlock() == null) {
            reportEmptyCondition(type, action);
            return true;
          }
          break;
        }
        reportEmptyCondition(type, action);
        return true;

      case BLOCK_STATE:
        if ((type == ObjectType.TRAIN) && (cond instanceof TrainBlockState))
        {
          TrainBlockState trainBlock = (TrainBlockState)cond;
          if (trainBlock.getTrainBlock() == null) {
            reportEmptyCondition(type, action);
            return true;
          }
          break;
        }
        reportEmptyCondition(type, action);
        return true;

      case LANE_STATE:
        if ((type == ObjectType.CAR) && (cond instanceof CarLane))
        {
          CarLane carLane = (CarLane)cond;
          if (carLane.getTarget() == null) {
            reportEmptyCondition(type, action);
            return true;
          }
          break;
        }
        reportEmptyCondition(type, action);
        return true;

      case OPERATOR:
      {
        Combination operator = (Combination)cond;
        ImmutableList elements = operator.getElements();
        // An empty combination returns true without a message, which still ends the caller's loop
        // over types.
        if (elements.isEmpty()) {
          return true;
        }
        LogicOperator logic = operator.getOperator();
        if (logic.isOr())
        {
          // For OR, the result is true if any element's check returns true. Elements that supply
          // the type return false and add no message.
          return elements.anyMatch((Predicate<Condition2>) condition ->
            checkCondition(type, condition, action));
        }
        if (logic.isAnd())
        {
          // For AND, any element that supplies the type is enough; judge them all without reporting
          // first, then report through the first element.
          boolean wasQuiet = quiet;
          // The previous flag is saved and restored rather than simply cleared, so an AND nested
          // inside another AND leaves the outer one quiet.
          quiet = true;
          boolean supplied = elements.anyMatch((Predicate<Condition2>) condition ->
            !checkCondition(type, condition, action));
          quiet = wasQuiet;
          if (supplied) {
            return false;
          }
          // No element supplied the type, so the first element is judged again with reporting on,
          // giving the message for the whole AND.
          return checkCondition(type, (Condition2)elements.getFirst(), action);
        }
        // An operator that is neither OR nor AND falls through to false and reports nothing.
        break;
      }

      default:
        break;
    }
    return false;
  }

  private void reportEmptyCondition(ObjectType type, ActionElement action)
  {
    if (quiet) {
      return;
    }
    String message;
    if ((type == ObjectType.TRAIN) || (type == ObjectType.CAR)) {
      // Locale.ROOT keeps the key independent of the default locale, so TRAIN always becomes
      // "action.condition.train.none".
      message = describe("action.condition." + type.name().toLowerCase(Locale.ROOT) + ".none",
        action.getName());
    } else {
      message = describe("action.item.empty", action.getName());
    }
    addProblem(CheckIssue.warning(this, message, action));
  }
}

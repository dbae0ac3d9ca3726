/*
 * Checks every action element. An action with no items gets a warning. Otherwise its items are
 * scanned for delayed entries without a reference whose object type was not already supplied by an
 * earlier typed command. For each such left-over type, canReportCondition walks the action's
 * condition tree, recursing through operator nodes, to decide whether the condition fails to
 * identify that object and a warning is due. The search stops at the first type for which it
 * returns true.
 */
package nl.gallafen.train.problem.check;

import java.util.EnumSet;
import java.util.Locale;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.TrainBlockState;
import nl.gallafen.train.model.TypedItem;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ReferencedDelay;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.CarLane;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class ActionCheck extends ProblemCheck {

    public ActionCheck(ProblemChecker checker) {
        super(checker, "action");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        // Declared outside the loop but cleared after each action's left-over types are handled,
        // so it only ever holds the types of one action.
        EnumSet<ObjectType> leftOverTypes = EnumSet.noneOf(ObjectType.class);
        for (ActionElement action : items(getLayout().getActions(), ActionElement.class)) {
            Condition2 condition = action.getCondition();
            if (action.getItems().isEmpty()) {
                addProblem(Problem.warning(this, describe("action.items.empty", action.getName()), action));
            } else {
                // Holds the types of typed commands that carry a reference. Items are scanned in
                // order, so only commands placed before a delayed entry can cover its type.
                EnumSet<ObjectType> itemTypes = EnumSet.noneOf(ObjectType.class);
                // Check all items
                for (Action2 item : action.getItems()) {
                    if (item instanceof TypedItem) {
                        TypedItem command = (TypedItem) item;
                        if (command.getRef() != null) {
                            // A typed command without a reference contributes no type and so
                            // cannot cover a later delayed entry.
                            itemTypes.add(command.getType());
                        }
                    } else if (item instanceof ReferencedDelay) {
                        ReferencedDelay delay = (ReferencedDelay) item;
                        if (delay.getRef() == null) {
                            // Deal with this item shortly
                            ObjectType itemType = delay.buildEntry();
                            // A type already supplied by an earlier referenced command needs no
                            // condition check.
                            if (!itemTypes.contains(itemType)) {
                                leftOverTypes.add(itemType);
                            }
                        }
                    }
                }
                // Sort out the left-over types
                if (!leftOverTypes.isEmpty()) {
                    for (ObjectType itemType : leftOverTypes) {
                        if (canReportCondition(itemType, condition, action)) {
                            // Stops after the first left-over type for which canReportCondition
                            // returns true; later types are not examined for this action.
                            break;
                        }
                    }
                    leftOverTypes.clear();
                }
            }
        }
    }

    private boolean canReportCondition(ObjectType itemType, Condition2 condition, ActionElement action) {
        // A true result means the search may stop: either a warning was reported here or deeper,
        // or an operator had no inputs. A false result means the condition identifies the object
        // for this type. For example, a FEEDBACK condition with type TRAIN is reported and returns
        // true, while type CAR with a FeedbackTrigger whose block is set breaks out and returns
        // false.
        switch (condition.getType()) {
            case NONE:
            case TIME:
                // We know for sure this condition is incomplete and thus invalid.
                reportEmptyCondition(itemType, action);
                return true;
            case FEEDBACK:
                // Most commands need to know the condition.
                // Only car commands can deal with not knowing the condition.
                if ((itemType == ObjectType.CAR)
                        && (condition instanceof FeedbackTrigger)) {
                    // Check if we know the feedback
                    if (((FeedbackTrigger) condition).getBlock() == null) {
                        reportEmptyCondition(itemType, action);
                        return true;
                    }
                } else {
                    reportEmptyCondition(itemType, action);
                    return true;
                }
                break;
            case BLOCK_STATE:
                // Most commands need to know the condition so should be left with a value
                if ((itemType == ObjectType.TRAIN)
                        && (condition instanceof TrainBlockState)) {
                    // Check if we know the block side
                    if (((TrainBlockState) condition).getBlock() == null) {
                        reportEmptyCondition(itemType, action);
                        return true;
                    }
                } else {
                    reportEmptyCondition(itemType, action);
                    return true;
                }
                break;
            case LANE_STATE:
                // Most commands need to know the condition so should be left with a value
                if ((itemType == ObjectType.CAR)
                        && (condition instanceof CarLane)) {
                    // Check if we know the lane
                    if (((CarLane) condition).getTarget() == null) {
                        reportEmptyCondition(itemType, action);
                        return true;
                    }
                } else {
                    reportEmptyCondition(itemType, action);
                    return true;
                }
                break;
            case OPERATOR:
                Combination operator = (Combination) condition;
                ImmutableList input = operator.getElements();
                if (input.isEmpty()) {
                    // An operator with no inputs ends the search without reporting anything.
                    return true;
                }
                LogicOperator operatorType = operator.getOperator();
                // AND is true only if every input returns true, and each input may report its own
                // warning. NOT passes the check on to its first input only.
                if (operatorType.isAnd()) {
                    // AND. All will have to be able to report the condition
                    return input.allMatch((Predicate<Condition2>) (cond) ->
                            canReportCondition(itemType, cond, action));
                } else if (operatorType.isNot()) {
                    // NOT. At this point we only have one item
                    return canReportCondition(itemType, (Condition2) input.getFirst(), action);
                }
                // Any operator type other than AND or NOT returns false here without reporting.
                break;
            default:
                break;
        }
        return false;
    }

    private void reportEmptyCondition(ObjectType itemType, ActionElement action) {
        String msg;
        if ((itemType == ObjectType.TRAIN)
                || (itemType == ObjectType.CAR)) {
            // The key is built from the type name lower-cased with Locale.ROOT, so it does not
            // depend on the default locale; TRAIN gives action.condition.train.none.
            msg = describe("action.condition." + itemType.name().toLowerCase(Locale.ROOT) + ".none", action.getName());
        } else {
            // Every type other than TRAIN and CAR shares one generic message.
            msg = describe("action.item.empty", action.getName());
        }
        addProblem(Problem.warning(this, msg, action));
    }

}

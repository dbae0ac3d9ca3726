package nl.gallafen.train.problem.check;

import java.util.EnumSet;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Action;
import nl.gallafen.train.model.ActionItem;
import nl.gallafen.train.model.BlockStateCondition;
import nl.gallafen.train.model.Command;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ConditionalItem;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LaneStateCondition;
import nl.gallafen.train.model.Operator;
import nl.gallafen.train.model.OperatorCondition;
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
        // Declared outside the loop and cleared after each use. A type collected from an action
        // whose items never lead to the sorting step stays in the set and carries over to later
        // actions.
        EnumSet<ItemType> leftOverTypes = EnumSet.noneOf(ItemType.class);
        for (Action action : getLayout().getActions()) {
            Condition condition = action.getCondition();
            if (action.getItems().isEmpty()) {
                addProblem(Problem.warning(this, describe("action.items.empty", action.getName()), action));
            } else {
                EnumSet<ItemType> itemTypes = EnumSet.noneOf(ItemType.class);
                // Check all items
                for (ActionItem item : action.getItems()) {
                    if (item instanceof Command) {
                        Command command = (Command) item;
                        if (command.getTarget() != null) {
                            itemTypes.add(command.getItemType());
                        }
                    } else if (item instanceof ConditionalItem) {
                        ConditionalItem condAsItem = (ConditionalItem) item;
                        if (condAsItem.getTarget() == null) {
                            // Deal with this item shortly
                            ItemType itemType = condAsItem.getItemType();
                            // A conditional item without a target is a problem only if no command
                            // in the same action, earlier in the list, targets that type.
                            if (!itemTypes.contains(itemType)) {
                                leftOverTypes.add(itemType);
                            }
                        }
                    }
                }
                // Sort out the left-over types
                if (!leftOverTypes.isEmpty()) {
                    for (ItemType itemType : leftOverTypes) {
                        // Stops at the first type that gets reported, so each action produces at
                        // most one report from this step.
                        if (canReportCondition(itemType, condition, action)) {
                            break;
                        }
                    }
                    leftOverTypes.clear();
                }
            }
        }
    }

    /**
     * Returns true when a report was made, or when the condition cannot supply a target. NONE and
     * TIME conditions never can. Car items accept a feedback or lane condition that has its item
     * set, and train items accept a block-state condition that has its side set.
     */
    private boolean canReportCondition(ItemType itemType, Condition condition, Action action) {
        switch (condition.getType()) {
            case NONE:
            case TIME:
                // We know for sure this condition is incomplete and thus invalid.
                reportEmptyCondition(itemType, action);
                return true;
            case FEEDBACK:
                // Most commands need to know the condition.
                // Only car commands can deal with not knowing the condition.
                if ((itemType == ItemType.CAR)
                        && (condition instanceof FeedbackCondition)) {
                    // Check if we know the feedback
                    if (((FeedbackCondition) condition).getFeedback() == null) {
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
                if ((itemType == ItemType.TRAIN)
                        && (condition instanceof BlockStateCondition)) {
                    // Check if we know the block side
                    if (((BlockStateCondition) condition).getBlockSide() == null) {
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
                if ((itemType == ItemType.CAR)
                        && (condition instanceof LaneStateCondition)) {
                    // Check if we know the lane
                    if (((LaneStateCondition) condition).getLane() == null) {
                        reportEmptyCondition(itemType, action);
                        return true;
                    }
                } else {
                    reportEmptyCondition(itemType, action);
                    return true;
                }
                break;
            case OPERATOR:
                OperatorCondition operator = (OperatorCondition) condition;
                ImmutableList input = operator.getInputs();
                if (input.isEmpty()) {
                    // An operator with no inputs counts as handled without any report.
                    return true;
                }
                Operator operatorType = operator.getOperator();
                if (operatorType.isAnd()) {
                    // AND. All will have to be able to report the condition
                    return input.allMatch((Predicate<Condition>) (cond) ->
                            canReportCondition(itemType, cond, action));
                } else if (operatorType.isNot()) {
                    // NOT. At this point we only have one item
                    return canReportCondition(itemType, (Condition) input.getFirst(), action);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void reportEmptyCondition(ItemType itemType, Action action) {
        String msg;
        if ((itemType == ItemType.TRAIN)
                || (itemType == ItemType.CAR)) {
            // Train and car get their own message keys, built from the lowercase enum name.
            msg = describe("action.condition." + itemType.name().toLowerCase() + ".none", action.getName());
        } else {
            msg = describe("action.item.empty", action.getName());
        }
        addProblem(Problem.warning(this, msg, action));
    }

}

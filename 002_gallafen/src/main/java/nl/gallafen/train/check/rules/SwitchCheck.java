package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Reports turnouts that have no type set.
 */
public final class SwitchCheck extends ProblemCheck {

    public SwitchCheck(ProblemChecker checker) {
        super(checker, "switch");
    }

    @Override
    public void reset() {
        // No state to reset
    }

    @Override
    public void check() {
        for (TrainSettings turnout : (Iterable<TrainSettings>) getLayout().getAccessoryFactory2().getTurnouts()) {
            if (!turnout.getFirstSetting().isDefined()) {
                addProblem(CheckIssue.warning(this, describe("switch.type.none", turnout.getName()), turnout));
            }
        }
    }
}

package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Reports turnouts whose second setting does not accept the length of the first setting.
 */
public final class TurnoutLengthCheck extends ProblemCheck {

    public TurnoutLengthCheck(ProblemChecker checks) {
        super(checks,"turnout");
    }

    @Override
    public void reset() {
        // No state to reset
    }

    @Override
    public void check() {
        // Every turnout is checked on each run; a mismatch is only a notice, never an error or
        // warning.
        for (TrainSettings turnout : (Iterable<TrainSettings>) getLayout().getAccessoryFactory2().getTurnouts()) {
            // The second setting must give a length for every state of the first setting, or the
            // turnout is reported.
            if (!turnout.getSecondSetting().accepts(turnout.getFirstSetting())) {
                addProblem(CheckIssue.notice(this,describe("turnout.length.none",turnout.getName()), turnout));
            }
        }
    }
}

package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Switch;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class SwitchCheck extends ProblemCheck {

    public SwitchCheck(ProblemChecker checker) {
        super(checker, "switch");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Switch control : items(getLayout().getSwitches(), Switch.class)) {
            if (control.getAddress() == null) {
                addProblem(Problem.error(this, describe("switch.address.none", control.getName()), control));
            }
        }
    }

}

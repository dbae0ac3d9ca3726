package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class TurnoutCheck extends ProblemCheck {

    public TurnoutCheck(ProblemChecker checker) {
        super(checker, "turnout");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Signal turnout : items(getLayout().getTurnouts(), Signal.class)) {
            if (turnout.getAddress() == null) {
                addProblem(Problem.error(this, describe("turnout.address.none", turnout.getName()), turnout));
            }
        }
    }

}

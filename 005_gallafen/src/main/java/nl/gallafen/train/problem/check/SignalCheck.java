package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class SignalCheck extends ProblemCheck {

    public SignalCheck(ProblemChecker checker) {
        super(checker, "signal");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Signal signal : items(getLayout().getSignals(), Signal.class)) {
            if (signal.getBlock() == null) {
                addProblem(Problem.warning(this, describe("signal.block.none", signal.getName()), signal));
            }
        }
    }

}

package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class SignalAddressCheck extends ProblemCheck {

    public SignalAddressCheck(ProblemChecker checker) {
        super(checker, "signaladdress");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Signal signal : items(getLayout().getSignals(), Signal.class)) {
            if (signal.getAddress() == null) {
                addProblem(Problem.error(this, describe("signal.address.none", signal.getName()), signal));
            }
        }
    }

}

package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class LocomotiveCheck extends ProblemCheck {

    public LocomotiveCheck(ProblemChecker checker) {
        super(checker, "locomotive");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Locomotive loco : items(getLayout().getLocomotives(), Locomotive.class)) {
            if (loco.getAddress() == null) {
                addProblem(Problem.error(this, describe("locomotive.address.none", loco.getName()), loco));
            }
        }
    }

}

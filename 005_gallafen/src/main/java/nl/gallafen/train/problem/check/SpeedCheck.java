package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class SpeedCheck extends ProblemCheck {

    public SpeedCheck(ProblemChecker checker) {
        super(checker, "speed");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Locomotive loco : items(getLayout().getLocomotives(), Locomotive.class)) {
            if (loco.getSpeeds() == null) {
                addProblem(Problem.warning(this, describe("locomotive.speeds.none", loco.getName()), loco));
            }
        }
    }

}

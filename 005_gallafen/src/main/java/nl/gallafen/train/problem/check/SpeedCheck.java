package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.DecoderLocomotive;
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
        for (DecoderLocomotive loco : items(getLayout().getLocomotives(), DecoderLocomotive.class)) {
            if (loco.getSpeedProfile() == null) {
                addProblem(Problem.warning(this, describe("locomotive.speeds.none", loco.getName()), loco));
            }
        }
    }

}

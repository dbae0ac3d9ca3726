package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class RouteStepCheck extends ProblemCheck {

    public RouteStepCheck(ProblemChecker checker) {
        super(checker, "routestep");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (RouteStep step : getLayout().getRouteSteps()) {
            if (step.getBlock() == null) {
                addProblem(Problem.error(this, describe("routestep.block.none", step.getName()), step));
            }
        }
    }

}

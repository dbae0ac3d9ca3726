package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Route;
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
        for (Route step : items(getLayout().getRouteSteps(), Route.class)) {
            if (step.getBlock() == null) {
                addProblem(Problem.error(this, describe("routestep.block.none", step.getName()), step));
            }
        }
    }

}

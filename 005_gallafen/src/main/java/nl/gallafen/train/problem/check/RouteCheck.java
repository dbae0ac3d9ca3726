package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class RouteCheck extends ProblemCheck {

    public RouteCheck(ProblemChecker checker) {
        super(checker, "route");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Route route : items(getLayout().getRoutes(), Route.class)) {
            if (route.getSteps().isEmpty()) {
                addProblem(Problem.warning(this, describe("route.steps.none", route.getName()), route));
            }
        }
    }

}

package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Train;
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
        for (Train route : items(getLayout().getRoutes(), Train.class)) {
            if (route.getItems().isEmpty()) {
                addProblem(Problem.warning(this, describe("route.steps.none", route.getName()), route));
            }
        }
    }

}

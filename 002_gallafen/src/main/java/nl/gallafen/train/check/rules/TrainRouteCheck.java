/*
 * Checks each route of the layout for at least two items and for the chance settings at its ends:
 * a first item with chance above 0 warns, and so does a last item whose chance is not 100, unless
 * the route is continuous.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class TrainRouteCheck extends ProblemCheck {

    public TrainRouteCheck(ProblemChecker checker) {
        super(checker, "train.route");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {
        TrainContext context = getLayout();

        for (Train train : context.getRoutes()) {

            TrainRouteItems items = train.getItems();
            // Fewer than two items is an error for an active route and info otherwise, and skips
            // the end checks.
            if (items.size() < 2) {
                String msg = describe("route.empty", train.getName());
                if (train.isActive()) {
                    addProblem(CheckIssue.error(this, msg, train));
                } else {
                    addProblem(CheckIssue.info(this, msg, train));
                }
                continue;
            }

            if (items.first().getSettings().getChance() > 0) {
                addProblem(CheckIssue.warning(this, describe("route.wait.first", train.getName()), train));
            }

            // Continuous routes skip the last-item test. The comparison with 100.0f is exact, so a
            // chance of 99.9 warns.
            if (!train.hasCheck(RouteOption2.CONTINUOUS) && items.last().getSettings().getChance() != 100.0f) {
                addProblem(CheckIssue.warning(this, describe("route.wait.last", train.getName()), train));
            }

        }

    }

}

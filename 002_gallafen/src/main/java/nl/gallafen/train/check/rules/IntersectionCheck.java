/*
 * Warns about every intersection of the layout that joins fewer than two lanes; no state is kept
 * between runs, so reset is empty.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class IntersectionCheck extends ProblemCheck {

    public IntersectionCheck(ProblemChecker checker) {
        super(checker, "intersection");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        // check for empty intersections
        for (InterfaceConfig intersection : context.getIntersections()) {

            var lanes = intersection.getLanes();
            // Zero lanes and one lane both produce the same empty warning.
            if (lanes.count() < 2) {
                addProblem(CheckIssue.warning(this, describe("intersection.empty", intersection.getName()), intersection));
            }
        }
    }
}

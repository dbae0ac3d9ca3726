/*
 * Registers a problem check under the "lane" key that iterates the lanes of the current layout; it
 * keeps no state between runs, so reset has nothing to clear.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class LaneCheck extends ProblemCheck {

    public LaneCheck(ProblemChecker checker) {
        super(checker, "lane");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        for (Turnout lane : context.getLanes()) {
        }
    }

}

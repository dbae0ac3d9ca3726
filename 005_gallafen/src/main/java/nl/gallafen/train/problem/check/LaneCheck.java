package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Lane;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class LaneCheck extends ProblemCheck {

    public LaneCheck(ProblemChecker checker) {
        super(checker, "lane");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Lane lane : items(getLayout().getLanes(), Lane.class)) {
            if (lane.getBlock() == null) {
                addProblem(Problem.warning(this, describe("lane.block.none", lane.getName()), lane));
            }
        }
    }

}

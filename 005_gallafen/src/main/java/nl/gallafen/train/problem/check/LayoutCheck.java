package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Host;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class LayoutCheck extends ProblemCheck {

    public LayoutCheck(ProblemChecker checker) {
        super(checker, "layout");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        Host layout = getLayout();
        // A layout without blocks has nothing for trains to run on.
        if (layout.getBlocks().isEmpty()) {
            addProblem(Problem.info(this, describe("layout.blocks.none"), layout));
        }
    }

}

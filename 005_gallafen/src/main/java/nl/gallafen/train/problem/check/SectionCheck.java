package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Section;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class SectionCheck extends ProblemCheck {

    public SectionCheck(ProblemChecker checker) {
        super(checker, "section");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Section section : items(getLayout().getSections(), Section.class)) {
            if (section.getBlocks().isEmpty()) {
                addProblem(Problem.warning(this, describe("section.blocks.none", section.getName()), section));
            }
        }
    }

}

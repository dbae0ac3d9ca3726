package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Reports blocks whose type interlocking does not know, so no route can be locked through them.
 */
public final class LockCheck extends ProblemCheck {

    public LockCheck(ProblemChecker checker) {
        super(checker, "lock");
    }

    @Override
    public void reset() {
        // No state to reset
    }

    @Override
    public void check() {
        for (Block2 block : getLayout().getBlocks()) {
            if (!block.getType2().isKnown()) {
                addProblem(CheckIssue.error(this, describe("lock.type.unknown", block.getName()), block));
            }
        }
    }
}

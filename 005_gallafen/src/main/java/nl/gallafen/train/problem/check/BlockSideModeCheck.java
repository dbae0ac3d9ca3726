/*
 * Reports every block with a side where stopping is forbidden. One severity is chosen for all such
 * reports from the share of the layout's blocks affected: all of them gives an error, at least 80
 * percent a warning, and anything fewer an info.
 */
package nl.gallafen.train.problem.check;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;
import nl.gallafen.train.problem.Severity;

public final class BlockSideModeCheck extends ProblemCheck {

    public BlockSideModeCheck(ProblemChecker checker) {
        super(checker, "block.side.mode");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        // The blocks are copied into one list so they can be counted and then iterated a second
        // time.
        ImmutableList<Block2> blocks = ImmutableList.copyOf(items(getLayout().getBlocks(), Block2.class).toArray());
        int totalCount = blocks.size();
        // With no blocks the percentage cannot be computed, and nothing is reported.
        if (totalCount == 0) {
            return;
        }
        // A block counts as restricted if either side forbids stopping.
        int restrictedCount = blocks.countMatching((b) ->
                b.getNextSideInfo().isStoppingForbidden()
                        || b.getPrevSideInfo().isStoppingForbidden());
        // If no block is restricted, nothing is reported.
        if (restrictedCount == 0) {
            return;
        }
        Severity severity;
        if (restrictedCount == totalCount) {
            severity = Severity.ERROR;
        } else if (((100 * restrictedCount) / totalCount) >= 80) {
            // The percentage uses integer division, so 4 restricted blocks of 5 give 80 and a
            // warning, while 7 of 9 give 77 and only an info.
            severity = Severity.WARNING;
        } else {
            severity = Severity.INFO;
        }
        for (Block2 block : blocks) {
            BlockSideInfo sideA = block.getNextSideInfo();
            BlockSideInfo sideB = block.getPrevSideInfo();

            // The blocks counted above: a NOSTOP side, or a shift-based side without a stop
            // feedback to shift from.
            if (sideA.isStoppingForbidden() || sideB.isStoppingForbidden()) {
                addForbiddenProblem(block, severity);
            }
        }
    }

    private void addForbiddenProblem(Block2 block, Severity severity) {
        // Problem.of takes the severity chosen above for the whole layout, not one judged per
        // block.
        addProblem(Problem.of(this, severity, describe("block.stop.forbidden", block.getName()), block));
    }

}

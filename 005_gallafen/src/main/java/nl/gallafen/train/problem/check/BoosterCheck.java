/*
 * Builds an index from each booster to the blocks that use it. It then reports unused boosters as
 * info and, for boosters in use, a relay or feedback that their booster type needs but lacks as a
 * warning. The index in state is filled during check and cleared by reset, which ProblemChecker
 * calls before and after each run.
 */
package nl.gallafen.train.problem.check;

import java.util.function.BiConsumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.check.rules.ProblemIndex;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class BoosterCheck extends ProblemCheck {

    private final ProblemIndex state = ProblemIndex.create();

    public BoosterCheck(ProblemChecker checker) {
        super(checker, "booster");
    }

    @Override
    public void reset() {
        state.clear();
    }

    @Override
    public void check() {
        Host layout = getLayout();
        ItemCollection boosters = layout.getBoosters();
        // The keys are added first so that boosters no block uses still appear, with an empty
        // list.
        state.addKeys(items(boosters, Accessory.class));
        for (Block2 block : items(layout.getBlocks(), Block2.class)) {
            // Each block is filed under the booster it names.
            state.add(block.getBooster(), block);
        }
        state.forEach((BiConsumer<Accessory, ImmutableList>) (booster, blocks) -> {
            if (blocks.isEmpty()) {
                addProblem(Problem.info(this, describe("booster.unused",
                                booster.getName()),
                        booster));
            } else {
                BoosterType type = booster.getBoosterType();
                // The relay and feedback are only checked for boosters that at least one block
                // uses.
                if (type.usesRelay()
                        && (booster.getRelay() == null)) {
                    addProblem(Problem.warning(this, describe("booster.relay.none", booster.getName()), booster));
                }
                if (type.usesFeedback()
                        && (booster.getFeedback() == null)) {
                    addProblem(Problem.warning(this, describe("booster.feedback.none", booster.getName()), booster));
                }
            }
        });
    }

}

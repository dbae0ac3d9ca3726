/*
 * Checks that each signal of the accessory factory belongs to exactly one block or lane. check
 * indexes the four signals on both sides of every block and the occupant on both sides of every
 * lane. It then counts each signal's users. None gives info, and several gives an error unless all
 * the users are of one kind and the signal has SHARED mode. reset clears both maps, which check
 * only adds to.
 */
package nl.gallafen.train.check.rules;

import java.util.List;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class SignalUsageCheck extends ProblemCheck {

    private final ProblemIndex blockSignals = ProblemIndex.create();
    private final ProblemIndex laneSignals = ProblemIndex.create();

    public SignalUsageCheck(ProblemChecker checker) {
        super(checker, "signal.usage");
    }

    @Override
    public void reset() {
        blockSignals.clear();
        laneSignals.clear();
    }

    @Override
    public void check() {

        TrainContext context = getLayout();
        // The factory's signals come typed as Locomotive3, and only these are judged.
        List<Locomotive3> locomotives = context.getAccessoryFactory2().getSignals();

        for (Block2 b : context.getBlocks()) {
            indexAspects(b.getNextSideInfo(), b);
            indexAspects(b.getPrevSideInfo(), b);
        }

        for (Turnout t : context.getLanes()) {
            indexLaneMarkers(t.getPrevSideInfo(), t);
            indexLaneMarkers(t.getNextSideInfo(), t);
        }

        for (Locomotive3 locomotive : locomotives) {

            ImmutableList blocks = blockSignals.get(locomotive);
            ImmutableList lanes = laneSignals.get(locomotive);

            int blockCount = blocks.size();
            int laneCount = lanes.size();
            int totalCount = blockCount + laneCount;

            // An unused signal is only info; the empty blocks list is attached as its related
            // items.
            if (totalCount == 0) {
                addProblem(CheckIssue.info(this, describe("signal.groups.none", locomotive.getName()), locomotive, blocks));
                continue;
            }

            // SHARED lets several blocks, or several lanes, use one signal, but never a mix: one
            // block plus one lane is an error whatever the mode.
            if (totalCount > 1) {
                boolean shared = locomotive.hasMode(AccessoryMode.SHARED);
                if (laneCount == 0) {
                    if (!shared) {
                        addProblem(CheckIssue.error(this, describe("signal.blocks.multi", locomotive.getName()), locomotive, blocks));
                    }
                } else if (blockCount == 0) {
                    if (!shared) {
                        addProblem(CheckIssue.error(this, describe("signal.lanes.multi", locomotive.getName()), locomotive, lanes));
                    }
                } else {
                    addProblem(CheckIssue.error(this, describe("signal.groups.multi", locomotive.getName()), locomotive, ImmutableList.of(blocks.getFirst(), lanes.getFirst())));
                }
            }

        }

    }

    /**
     * Each block is indexed under all four signal slots of the given side.
     */
    private void indexAspects(BlockSideInfo side, Block2 block) {
        blockSignals.add(side.getSignalC(), block);
        blockSignals.add(side.getSignalB(), block);
        blockSignals.add(side.getSignalA(), block);
        blockSignals.add(side.getSignalD(), block);
    }

    /**
     * Only the occupant of a lane side counts as a lane signal.
     */
    private void indexLaneMarkers(LaneSideInfo side, Turnout t) {
        laneSignals.add(side.getOccupant(), t);
    }
}

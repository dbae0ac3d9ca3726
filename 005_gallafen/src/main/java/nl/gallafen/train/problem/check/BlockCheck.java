package nl.gallafen.train.problem.check;

import nl.gallafen.train.control.TrainControl;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ControlFeature;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class BlockCheck extends ProblemCheck {

    public BlockCheck(ProblemChecker checker) {
        super(checker, "block");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        Layout layout = getLayout();
        // The booster check below only runs when the layout defines at least one booster.
        boolean hasBoosters = (layout.getBoosters().count() > 0);

        for (Block block : layout.getBlocks()) {
            // Check blocks side connections
            if (block.getTrackType().isThroughTrack()) {
                // A through track with either side unconnected behaves like a siding.
                if ((block.getSideA().getConnection() == null)
                        || (block.getSideB().getConnection() == null)) {
                    addProblem(Problem.warning(this, describe("block.type.siding", block.getName()), block));
                }
            }

            // Check if booster has been assigned (if any booster)
            if (hasBoosters) {
                if (block.getBooster() == null) {
                    // Only controls that support boosters get this hint. Blocks without a control
                    // are skipped.
                    TrainControl train = block.getControl();
                    if ((train != null)
                            && train.supports(ControlFeature.BOOSTERS)) {
                        addProblem(Problem.info(this, describe("block.booster.none",
                                        block.getName()),
                                block));
                    }
                }
            }

            // Check the address if the block's control requires one.
            TrainControl train = block.getControl();
            // The control kind decides whether a missing block address is an error.
            if ((train != null) && train.getKind().requiresBlockAddresses()) {
                // Check the address
                if (block.getAddress() == null) {
                    addProblem(Problem.error(this, describe("block.address.none",
                                                        block.getName()),
                                            block));
                }
            }
        }
    }

}

/*
 * Applies three independent tests to each block, so one block can raise all three. A shunt block
 * with an unconnected side gets a siding warning. When the layout has boosters and the block's
 * controller supports them, a block without a booster gets an info. When the controller type
 * requires block addresses, a block without an address gets an error.
 */
package nl.gallafen.train.problem.check;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Host;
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
        Host layout = getLayout();
        // Computed once before the loop, because it does not depend on the block.
        boolean hasBoosters = (layout.getBoosters().count() > 0);

        for (Block2 block : items(layout.getBlocks(), Block2.class)) {
            // Check blocks side connections
            if (block.getType2().isShunt()) {
                // A shunt track with either side unconnected behaves like a siding.
                if ((block.getPrevSideInfo().getNode() == null)
                        || (block.getNextSideInfo().getNode() == null)) {
                    // Either side having no node is enough; a shunt block connected on both sides
                    // raises nothing.
                    addProblem(Problem.warning(this, describe("block.type.siding", block.getName()), block));
                }
            }

            // Check if booster has been assigned (if any booster)
            if (hasBoosters) {
                if (block.getBooster() == null) {
                    // A block with no controller skips the booster test.
                    Controller control = block.getInterface();
                    if ((control != null)
                            && control.supports(ControlType.BOOSTERS)) {
                        addProblem(Problem.info(this, describe("block.booster.none",
                                        block.getName()),
                                block));
                    }
                }
            }

            // Check the address if the block's control requires one.
            Controller control = block.getInterface();
            // The controller is read again here, outside the booster test, so the address test
            // runs whether or not the layout has boosters.
            if ((control != null) && control.getType().requiresBlockAddresses()) {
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

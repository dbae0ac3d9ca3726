/*
 * Checks each block for three separate things. A shunt block missing a node on either side gets a
 * warning. A missing booster gets info. A missing address on a linkable controller gets an error.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Checks blocks.
 */

public final class BlockCheck extends ProblemCheck
{
  public BlockCheck(ProblemChecker owner) {
    super(owner, "block");
  }

  @Override
  public void reset() {
  }

  @Override
  public void check()
  {
    TrainContext layout = getLayout();
    // Missing boosters are reported only when the layout has at least one booster.
    boolean hasTransferTabs = layout.getAccessoryFactory().size() > 0;
    for (Block2 block: (Iterable<Block2>) layout.getBlocks())
    {
      // shunt blocks should end in a siding
      if (block.getType2().isShunt())
      {
        // One side without a node is enough for the warning.
        if ((block.getPrevSideInfo().getNode() == null) ||
            (block.getNextSideInfo().getNode() == null)) {
          addProblem(CheckIssue.warning(this, describe("block.type.siding", block.getName()),
                             block));
        }
      }

      // report a missing booster
      if (hasTransferTabs && (block.getBooster() == null))
      {
        Controller controller = block.getInterface();
        // A block with no controller, or with a controller lacking booster support, gets no
        // booster message.
        if ((controller != null) && controller.supports(ControlType.BOOSTERS)) {
          addProblem(CheckIssue.info(this, describe("block.booster.none", block.getName()), block));
        }
      }

      // missing block address should be error
      Controller controller = block.getInterface();
      // This test is independent of the booster test, so one block can receive both messages.
      if ((controller != null) && controller.getKind().isLinkable())
      {
        if (block.getAddress() == null) {
          addProblem(CheckIssue.error(this, describe("block.address.none", block.getName()), block));
        }
      }

    }
  }
}

/*
 * Checks every block in the layout and reports up to three independent problems per block: a
 * warning when a through block lacks a connection on either side, an info when the layout has
 * boosters but a block whose controller handles boosters has none assigned, and an error when the
 * controller's type requires a block address and the block has none.
 */
package nl.gallafen.train.problem.check;

import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;
import nl.gallafen.train.model.ControlType;

/**
 * This implements the <b>Block</b> check.
 */
public final class BlockCheck extends ProblemCheck {

	/**
	 * Create a new block check.
	 * @param checker the problem-checker
	 */
	public BlockCheck(ProblemChecker checker) {
		super(checker, "block");
	}
	
	@Override
	public void prepare() {
		// nothing
	}

	@Override
	public void check() {
		Layout context = getContext();
		// Computed once before the loop, so a layout with zero boosters never reports blocks
		// without a booster.
		boolean hasBoosters = context.getBoosters().getCount() > 0;
		for (Block2 b : (Iterable<Block2>) context.getBlocks()) {
			// A missing connection on either side is enough, e.g. next side connected and previous
			// side null still gives the warning.
			if (b.getType().isThrough() && (b.getNextSide().getConnection() == null || b.getPrevSide().getConnection() == null)) {
				String d = describe("block.type.siding", b.getName());
				Problem p = Problem.warning(this, d, b);
				report(p);
			}
			if (hasBoosters) {
				if (b.getBooster() == null) {
					Controller a = b.getController();
					if (a != null && a.supports(ControlType.BOOSTERS)) {
						String d = describe("block.booster.none", b.getName());
						Problem p = Problem.info(this, d, b);
						report(p);
					}
				}
			}
			// The controller is fetched again here because the earlier variable is scoped to the
			// booster branch; a null controller skips the address check.
			Controller a = b.getController();
			if (a != null && a.getType().requiresBlockAddress()) {
				if (b.getAddress() == null) {
					String d = describe("block.address.none", b.getName());
					Problem p = Problem.error(this, d, b);
					report(p);
				}
			}
		}
	}

}

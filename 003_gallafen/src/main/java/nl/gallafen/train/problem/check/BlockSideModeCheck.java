package nl.gallafen.train.problem.check;

import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.BlockSide;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;
import nl.gallafen.train.problem.Severity;

/**
 * This implements the <b>BlockSideMode</b> check.
 */
public final class BlockSideModeCheck extends ProblemCheck {

	/**
	 * Create a new block side-mode check.
	 * @param checker the problem-checker
	 */
	public BlockSideModeCheck(ProblemChecker checker) {
		super(checker, "block.side.mode");
	}
	
	@Override
	public void prepare() {
		// nothing
	}

	@Override
	public void check() {
		// If only few blocks report the problem (< 80%) the problem is reported as INFO.
		// If the most blocks report the problem (>= 80%) the problem is reported as WARNING.
		// If all blocks report the problem is reported as ERROR.
		
		ImmutableList blocks = getContext().getBlocks().toList();
		// With no blocks there is nothing to report, and the early return also keeps the
		// percentage below from dividing by zero.
		int s = blocks.size();
		if (s == 0) {
			return;
		}
		// The severity is set by the share of blocks where stopping is forbidden, and those blocks
		// are the ones reported.
		int f = blocks.countMatching((Predicate<Block2>) b -> 
			b.getNextSide().isStopForbidden() || b.getPrevSide().isStopForbidden()
		);
		if (f == 0) {
			return;
		}
		Severity severity = Severity.ERROR;
		if (f != s) {
			// The integer percentage rounds down: 79 of 99 blocks gives 79, which is INFO; 80 of
			// 100 gives WARNING.
			severity = (f * 100 / s >= 80) ? Severity.WARNING : Severity.INFO;
		}
		
		for (Block2 b : (Iterable<Block2>) blocks) {
			BlockSide t = b.getNextSide();
			BlockSide s1 = b.getPrevSide();
			if (t.isStopForbidden() || s1.isStopForbidden()) {
				reportSideModeProblem(b, severity);
			}
		}
	}

	/**
	 * Report a problem for the specified block.
	 * @param b the faulty block
	 * @param severity the severity
	 */
	private void reportSideModeProblem(Block2 b, Severity severity) {
		String d = describe("block.stop.forbidden", new Object[] { b.getName() });
		Problem p = Problem.of(this, severity, d, b);
		report(p);
	}	

}

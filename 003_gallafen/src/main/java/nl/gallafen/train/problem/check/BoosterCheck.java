/*
 * Reports boosters that feed no block, and boosters in use whose relay settings need a relay
 * address or a feedback that is missing. The reused tracker is the only state kept between runs:
 * prepare empties it, then check registers all boosters, links each block to its booster and walks
 * the boosters with their collected blocks. Calling check without prepare first would let links
 * from an earlier run carry over.
 */
package nl.gallafen.train.problem.check;

import java.util.function.BiConsumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BoosterTable;
import nl.gallafen.train.model.BoosterRelay;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

/**
 * This implements the <b>Booster</b> check.
 */
public final class BoosterCheck extends ProblemCheck {
	/** The tracker used for tracking the links between a booster and blocks. */
	private final BoosterTracker tracker;

	/**
	 * Create a new booster check.
	 * @param checker the problem-checker
	 */
	public BoosterCheck(ProblemChecker checker) {
		super(checker, "booster");
		// Created once and owned by this check; it is reused by every run rather than rebuilt.
		tracker = BoosterTracker.create();
	}
	
	@Override
	public void prepare() {
		// Drops boosters and links left from the previous run before the next check fills the
		// tracker again.
		tracker.clear();
	}

	@Override
	public void check() {
		Layout context = getContext();
		BoosterTable boosters = context.getBoosters();
		// Collect the blocks of each booster
		tracker.addBoosters(boosters);
		for (Block2 b : (Iterable<Block2>) context.getBlocks()) {
			// Every block is linked, including blocks whose booster is null.
			tracker.link(b.getBooster(), b);
		}
		tracker.forEachBooster((BiConsumer<Booster, ImmutableList>) (booster, blocks) -> {
			// An unused booster gets only the info; its relay and feedback settings are not
			// checked.
			if (blocks.isEmpty()) {
				String d = describe("booster.unused", booster.getName());
				Problem p = Problem.info(this, d, booster);
				report(p);
			} else {
				BoosterRelay r = booster.getRelay();
				// The relay and feedback tests are independent, so one booster can get both
				// warnings.
				if (r.needsRelay() && booster.getRelayAddress() == null) {
					String d = describe("booster.relay.none", booster.getName());
					Problem p = Problem.warning(this, d, booster);
					report(p);
				}
				if (r.needsFeedback() && booster.getFeedback() == null) {
					String d = describe("booster.feedback.none", booster.getName());
					Problem p = Problem.warning(this, d, booster);
					report(p);
				}
			}
		});
	}

}

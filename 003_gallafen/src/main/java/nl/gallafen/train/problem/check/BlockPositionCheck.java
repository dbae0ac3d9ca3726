package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.BlockSide;
import nl.gallafen.train.model.SideMode;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

/**
 * This implements the <b>BlockPosition</b> check.
 */
public final class BlockPositionCheck extends ProblemCheck {

	/**
	 * Create a new block position check.
	 * @param checker the problem-checker
	 */
	public BlockPositionCheck(ProblemChecker checker) {
		super(checker, "block.positions");
	}
	
	@Override
	public void prepare() {
		// nothing
	}

	@Override
	public void check() {
		Layout context = getContext();
		for (Block2 b : (Iterable<Block2>) context.getBlocks()) {
			BlockType type = b.getType2();
			// Virtual blocks are skipped before the length test, so they never get a length
			// warning.
			if (type.isVirtual()) {
				// Virtual blocks don't need checking
				continue;
			}
			float length = b.getLength();
			if (Float.isNaN(length) || length <= 0f) {
				String d = describe("block.length.none", b.getName());
				Problem p = Problem.warning(this, d, b);
				report(p);
				// Without a valid length no position can be judged, so the remaining checks for
				// this block are skipped.
				continue;
			}
			
			// Verify the feedback positions
			float lastEnd = Float.NaN;
			FeedbackList fbs = b.getFeedbacks();
			for (FeedbackEntry bf : (Iterable<FeedbackEntry>) fbs.getEntries()) {
				Feedback fb = bf.getFeedback();
				float begin = bf.getBegin();
				float end = bf.getEnd();
				// A partial overhang is a warning; a feedback lying wholly outside 0 to length,
				// within tolerance, is an error.
				if (begin < -TOLERANCE || end > length + TOLERANCE) {
					// Feedback is not within block boundaries
					String d = describe("block.feedback.position", new Object[] { fb.getName() });
					if (end < -TOLERANCE || begin > length + TOLERANCE) {
						Problem p = Problem.errorWithArg(this, d, b, fb);
						report(p);
					} else {
						Problem p = Problem.warningWithArg(this, d, b, fb);
						report(p);
					}
				}
				if (fb.getKind().hasLength()) {
					// Check the feedback length and the overlap with the previous feedback
					float flen = fb.getLength();
					if (Float.isNaN(flen) || flen <= 0f) {
						String d = describe("feedback.length.none", new Object[] { fb.getName() });
						Problem p = Problem.warning(this, d, fb);
						report(p);
						// This continue skips the overlap check and leaves lastEnd unchanged for
						// this feedback.
						continue;
					}
					if (!type.isHandover()) {
						// Need to check for overlap in feedback
						if (!Float.isNaN(lastEnd) && lastEnd > begin) {
							String d = describe("block.feedback.overlap", new Object[] { fb.getName() });
							Problem p = Problem.errorWithArg(this, d, b, fb);
							report(p);
						}
					}
					lastEnd = end;
				}
			}
			
			// Verify the stop (or shift) positions
			BlockSide tSide = b.getNextSide();
			SideMode tMode = tSide.getMode();
			BlockSide sSide = b.getPrevSide();
			SideMode sMode = sSide.getMode();
			if (tMode.isStop()) {
				// A missing stop position on the next side is only reported when the previous side
				// has a zero stop.
				checkStopping(b, tSide, length, sSide.isZeroStop());
			} else if (tMode.isShift()) {
				checkShift(b, Side.NEXT, tSide, length);
			}
			if (sMode.isStop()) {
				// For the previous side, the same rule also requires that the block is not
				// one-way.
				checkStopping(b, sSide, length, tSide.isZeroStop() && !b.getDirection().isOneWay());
			} else if (sMode.isShift()) {
				checkShift(b, Side.PREV, sSide, length);
			}
			if (tMode.isStop() && sMode.isStop()) {
				// Verify the stop clearance for the next and previous positions
				checkStopClearance(b, sSide, tSide, length);
			}
			
		}
	}

	/**
	 * Check the stop positions for the specified side of a block.
	 * @param b the faulty block
	 * @param side the side to check
	 * @param length the length of the block
	 * @param firstN whether a missing stop position may be reported
	 */
	private void checkStopping(Block2 b, BlockSide side, float length, boolean firstN) {
		// Clearance and brake positions are judged with the signed range check below.
		if (isOutOfRange(side.getClearance(), length)) {
			// Slow-down clearance is not within block boundaries
			String d = describe("block.position.clearance", new Object[] { b.getName() });
			Problem p = Problem.error(this, d, b);
			report(p);
		}
		if (isOutOfRange(side.getBrakePosition(), length)) {
			// Slow-down position is not within block boundaries
			String d = describe("block.position.brake", new Object[] { b.getName() });
			Problem p = Problem.error(this, d, b);
			report(p);
		}
		if (side.hasNoStopPosition()) {
			if (firstN && side.isStopEnabled() && !b.getType().allowsZeroStop()) {
				String d = describe("block.position.stop.zero", new Object[] { b.getName() });
				Problem p = Problem.info(this, d, b);
				report(p);
			}
		} else {
			if (isOutOfRange(side.getStopPosition(), length)) {
				// Stop position is not within block boundaries
				String d = describe("block.position.stop", new Object[] { b.getName() });
				Problem p = Problem.error(this, d, b);
				report(p);
			}
		}
	}

	/**
	 * Check the shift positions for the specified side of a block.
	 * @param b the faulty block
	 * @param dir the side of the block
	 * @param side the side to check
	 * @param length the length of the block
	 */
	private void checkShift(Block2 b, Side dir, BlockSide side, float length) {
		// Evaluate braking errors
		FeedbackList fbs = b.getFeedbacks();
		float brake = side.getShiftBrake();
		if (brake < 0f) {
			// Slow-down position is not within block boundaries
			String d = describe("block.shift.brake", new Object[] { b.getName() });
			Problem p = Problem.error(this, d, b);
			report(p);
		} else if (brake > 0f) {
			float len = length;
			Feedback fb = side.getBrakeFeedback();
			if (fb == null) {
				fb = side.getMainFeedback();
			}
			FeedbackEntry bf = (FeedbackEntry) fbs.find(fb);
			if (bf != null) {
				// For the NEXT side the usable length is measured to the end of the feedback, for
				// PREV from its begin; with length 100 and a NEXT feedback ending at 80, len
				// becomes 100 - (100 - 80) = 80.
				float v = (dir.isNext()) ? length - bf.getEnd() : bf.getBegin();
				if (!Float.isNaN(v)) {
					len -= v;
				}
			}
			// The brake distance must be strictly shorter than the length that remains.
			if (brake >= len) {
				// Slow-down position is not within actual block length
				String d = describe("block.shift.brake", new Object[] { b.getName() });
				Problem p = Problem.error(this, d, b);
				report(p);
			}
		}

		// Evaluate stopping errors
		float stop = side.getShiftStop();
		if (stop < 0f) {
			// Stop position is not within block boundaries
			String d = describe("block.shift.stop", new Object[] { b.getName() });
			Problem p = Problem.error(this, d, b);
			report(p);
		} else if (stop > 0f) {
			float len = length;
			Feedback fb = side.getStopFeedback();
			if (fb == null) {
				fb = side.getMainFeedback();
			}
			FeedbackEntry bf = (FeedbackEntry) fbs.find(fb);
			if (bf != null) {
				float v = (dir.isNext()) ? length - bf.getEnd() : bf.getBegin();
				if (!Float.isNaN(v)) {
					len -= v;
				}
			}
			if (stop >= len) {
				// Stop position is not within actual block length
				String d = describe("block.shift.stop", new Object[] { b.getName() });
				Problem p = Problem.error(this, d, b);
				report(p);
			}
		}
	}

	/**
	 * Check the if the specified value position is within bounds of a block.
	 * @param v the value to check
	 * @param length the length of the block
	 * @return <code>true</code> if position is illegal
	 */
	private static boolean isOutOfRange(float v, float length)	{
		// Negative values are allowed and count from the far end, so the valid range is -length to
		// +length with tolerance; for example, with length 10, -10.005 passes and 10.02 fails.
		return v > length + TOLERANCE || v < -length - TOLERANCE;
	}

	/**
	 * Verify the stop clearance of both sides against each other.
	 * @param b the faulty block
	 * @param tSide one side
	 * @param sSide the opposite side
	 * @param length the length of the block
	 */
	private void checkStopClearance(Block2 b, BlockSide tSide, BlockSide sSide, float length) {
		// The first argument is passed in as tSide and the second as sSide, so each side's stop is
		// checked against the opposite side's clearance.
		if (!sSide.hasNoStopPosition() && isClearanceViolated(sSide.getStopPosition(), tSide.getClearance(), length)) {
			String d = describe("block.position.stop.clearance", new Object[] { b.getName() });
			Problem p = Problem.warning(this, d, b);
			report(p);
		}
		if (!tSide.hasNoStopPosition() && isClearanceViolated(tSide.getStopPosition(), sSide.getClearance(), length)) {
			String d = describe("block.position.stop.clearance", new Object[] { b.getName() });
			Problem p = Problem.warning(this, d, b);
			report(p);
		}
	}

	/**
	 * Check if the stopping clearance is violated for the specified values.
	 * @param stop the stopping position
	 * @param tslow the clearance of the opposite side
	 * @param length the length of the block
	 * @return <code>true</code> if position is illegal
	 */
	private static boolean isClearanceViolated(float stop, float tslow, float length) {
		// A positive stop measures from the start, so the room left is length - stop; a negative
		// stop leaves -stop. With length 100 and stop 90, a clearance above 10.01 is a violation.
		return tslow > ((stop > 0f) ? length - stop : -stop) + TOLERANCE;
	}

}

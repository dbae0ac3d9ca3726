package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockMode;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.BlockSides;
import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class BlockPositionCheck extends ProblemCheck {

    public BlockPositionCheck(ProblemChecker checker) {
        super(checker, "block.positions");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Block2 block : items(getLayout().getBlocks(), Block2.class)) {
            float blockLength = block.getLength();
            // A NaN or non-positive length is reported, and the other tests on the block are
            // skipped because they measure against the length.
            if (Float.isNaN(blockLength) || (blockLength <= 0f)) {
                addProblem(Problem.warning(this, describe("block.length.none", block.getName()), block));
                continue; // Without a length nothing else can be checked
            }
            //     - Check all feedback to see if they fit

            BlockType blockType = block.getType2();
            float prevEndPosition = Float.NaN;

            for (Span fbp : block.getFeedbacks().getSpans()) {
                // Check the position itself
                RailItem fb = fbp.getFeedback();
                float startPos = fbp.getStart();
                float endPos = fbp.getEnd();
                // The position extends past either block end by more than TOLERANCE. If it lies
                // completely outside the block it is an error; a partial overhang is only a
                // warning.
                if ((startPos < -TOLERANCE) || (endPos > (blockLength + TOLERANCE))) {
                    String msg = describe("block.feedback.position", fb.getName());
                    if ((endPos < -TOLERANCE) || (startPos > (blockLength + TOLERANCE))) {
                        addProblem(Problem.errorWithArg(this, msg, block, fb));
                    } else {
                        addProblem(Problem.warningWithArg(this, msg, block, fb));
                    }
                }

                // Only detector feedback takes part in the length and overlap tests.
                if (fb.getType().isOccupancy()) {
                    // Check the length
                    float fbLength = fb.getLength();
                    if (Float.isNaN(fbLength) || (fbLength <= 0f)) {
                        // Ignore this feedback for other tests if no length has been
                        // defined for it (keep old position to be able to compare)
                        addProblem(Problem.warning(this, describe("feedback.length.none", fb.getName()), fb));
                        // prevEndPosition is left untouched, so the next detector is compared with
                        // the last one that had a valid length.
                        continue;
                    }

                    // Check if it overlaps with the previous feedback
                    if (!blockType.allowsOverlap()
                            && !Float.isNaN(prevEndPosition)) {
                        // Overlap is tested only between consecutive detectors, in the order the
                        // block lists them. For example, if the previous end is 40 and the current
                        // start is 35, that is an error.
                        if (prevEndPosition > startPos) {
                            String msg = describe("block.feedback.overlap", fb.getName());
                            addProblem(Problem.errorWithArg(this, msg, block, fb));
                        }
                    }

                    // Prepare for next feedback (cycle)
                    prevEndPosition = endPos;
                    continue;
                }
            }

            // Check if the margins at the front and at the back of th block make sense
            checkBlockMargins(block, ModeValue.NEXT);
            // Both travel directions are checked, because each side may use its own margin mode.
            checkBlockMargins(block, ModeValue.PREV);
        }
    }

    /*
     * Helpers
     */

    private void checkBlockMargins(Block2 block, ModeValue mode) {
        // Check if the clearance, braking and stopping edge feedback match
        BlockSideInfo margins = BlockSides.of(block, mode);

        // Figure out if they make sense
        // This depends on the type(s) of blocks that are involved in that direction
        BlockMode type = margins.getMode();
        float blockLength = block.getLength();

        // Position mode: a value may be signed, but its absolute size must not exceed the block
        // length plus TOLERANCE.
        if (type.isPositional()) {
            // Checks if the clearance/brake/stop positions are sane.
            // Their distance must not exceed the block length.
            if (isOutOfRange(margins.getStartDistance(), blockLength)) {
                addProblem(Problem.error(this, describe("block.position.clearance", block.getName()), block));
            }
            if (isOutOfRange(margins.getEndDistance(), blockLength)) {
                addProblem(Problem.error(this, describe("block.position.brake", block.getName()), block));
            }
            if (isOutOfRange(margins.getStopDistance(), blockLength)) {
                addProblem(Problem.error(this, describe("block.position.stop", block.getName()), block));
            }
        } else if (type.isShiftBased()) {
            // Checks if brake/stop shift is sane.
            // Must not be negative and must fit in the block beyond its feedback.
            SpanList fbPositions = block.getFeedbacks();
            float shift = margins.getEndDistance();
            if (shift < 0f) {
                addProblem(Problem.error(this, describe("block.shift.brake", block.getName()), block));
            } else if (shift > 0f) {
                RailItem fb = margins.getTrackB();
                if (fb == null) {
                    // With no brake feedback, the shift is measured from the clearance feedback.
                    fb = margins.getTrackA();
                }
                // Determine the max allowed shift distance
                float maxShift = blockLength;
                Span fbPosition = fbPositions.spanOf(fb);
                if (fbPosition != null) {
                    float fbShift = (mode.isForward() ? (blockLength - fbPosition.getEnd()) : fbPosition.getStart());
                    if (!Float.isNaN(fbShift)) {
                        maxShift -= fbShift;
                    }
                }
                if (shift >= maxShift) {
                    addProblem(Problem.error(this, describe("block.shift.brake", block.getName()), block));
                }
            }
            // Same rule as the brake shift, using the stop feedback or, failing that, the
            // clearance feedback.
            shift = margins.getStopDistance();
            if (shift < 0f) {
                addProblem(Problem.error(this, describe("block.shift.stop", block.getName()), block));
            } else if (shift > 0f) {
                RailItem fb = margins.getTrackC();
                if (fb == null) {
                    fb = margins.getTrackA();
                }
                // Determine the max allowed shift distance
                float maxShift = blockLength;
                Span fbPosition = fbPositions.spanOf(fb);
                if (fbPosition != null) {
                    float fbShift = (mode.isForward() ? (blockLength - fbPosition.getEnd()) : fbPosition.getStart());
                    if (!Float.isNaN(fbShift)) {
                        maxShift -= fbShift;
                    }
                }
                if (shift >= maxShift) {
                    addProblem(Problem.error(this, describe("block.shift.stop", block.getName()), block));
                }
            }
        }
    }

    /**
     * The bound is symmetric, so negative positions are accepted down to -maxValue.
     */
    private static boolean isOutOfRange(float value, float maxValue) {
        return (value > (maxValue + TOLERANCE))
                || (value < (-maxValue - TOLERANCE));
    }

}

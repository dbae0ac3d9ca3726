/*
 * Validates positions along each lane: the lane's length, the start and end of every feedback
 * span, overlap between consecutive feedbacks that show a length, and the marker offsets on both
 * lane sides. check handles the length and the spans, then passes each side to checkMarkers.
 * checkMarkers tests every offset against the same length through isOutOfRange. Every comparison
 * allows POSITION_DELTA of slack.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class LanePositionCheck extends ProblemCheck {

    // tolerance for positions along a lane
    private static final float POSITION_DELTA = 0.01F;

    public LanePositionCheck(ProblemChecker checker) {
        super(checker, "lane.positions");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        for (Turnout lane : context.getLanes()) {

            float laneLength = lane.getSpeed();
            // A NaN or non-positive length skips the lane's spans and markers, since every later
            // test compares against this length.
            if (Float.isNaN(laneLength) || laneLength <= 0) {
                addProblem(CheckIssue.error(this, describe("lane.length.none", lane.getName()), lane));
                continue;
            }

            var laneItems = lane.getFeedbacks();

            float lastEnd = Float.NaN;

            for (Span item : laneItems.getSpans()) {

                RailItem address = item.getFeedback();
                float start = item.getStart();
                float end = item.getEnd();

                // A span that reaches past either lane end gets a warning, and one lying wholly
                // outside gets an error. With length 10, span 9 to 12 warns, while span 11 to 12
                // errors because its start exceeds 10.01.
                if (start < -POSITION_DELTA || end > laneLength + POSITION_DELTA) {
                    String message = describe("lane.feedback.position", address.getName());
                    if (end < -POSITION_DELTA || start > laneLength + POSITION_DELTA) {
                        addProblem(CheckIssue.error(this, message, lane, address));
                    } else {
                        addProblem(CheckIssue.warning(this, message, lane, address));
                    }
                }

                var optDevice = address.getType();
                // Only types that show a length join the overlap test, and only those with a
                // positive length move lastEnd. Each span is compared only with the last accepted
                // one. For example, spans 0–4 then 3–6 give lastEnd 4 > start 3, which is an
                // overlap error.
                if (optDevice.showsLength()) {

                    float length = address.getLength();
                    if (Float.isNaN(length) || length <= 0) {
                        addProblem(CheckIssue.warning(this, describe("feedback.length.none", address.getName()), address));
                    } else {
                        if (!Float.isNaN(lastEnd) && lastEnd > start) {
                            addProblem(CheckIssue.error(this, describe("lane.feedback.overlap", address.getName()), lane, address));
                        }
                        lastEnd = end;
                    }
                }
            }

            checkMarkers(lane, lane.getNextSideInfo());
            checkMarkers(lane, lane.getPrevSideInfo());

        }

    }

    /**
     * Reads the lane length again instead of receiving it; check calls this only after confirming
     * the length is a positive number.
     */
    private void checkMarkers(Turnout lane, LaneSideInfo side) {

        float laneLength = lane.getSpeed();

        if (isOutOfRange(side.getSideOffset(), laneLength)) {
            addProblem(CheckIssue.error(this, describe("lane.position.blink", lane.getName()), lane));
        }
        if (isOutOfRange(side.getMaxOffset(), laneLength)) {
            addProblem(CheckIssue.error(this, describe("lane.position.switch", lane.getName()), lane));
        }
        if (isOutOfRange(side.getMinOffset(), laneLength)) {
            addProblem(CheckIssue.error(this, describe("lane.position.stop", lane.getName()), lane));
        }

        // Each speed position is tested on its own, and its max speed goes into the message so the
        // offending entry can be told apart.
        for (LanePosition item : side.getLaneSpeeds()) {
            if (isOutOfRange(item.getPosition(), laneLength)) {
                addProblem(CheckIssue.error(this, describe("lane.position.speed", lane.getName(), item.getMaxSpeed()), lane));
            }
        }
    }

    private static boolean isOutOfRange(float position, float limit) {
        // Accepts positions from -limit - delta to limit + delta, so negative offsets down to
        // minus the lane length pass. With limit 10, anything from -10.01 to 10.01 passes, while
        // 10.02 or -10.5 is out of range.
        return position > limit + POSITION_DELTA || position < -limit - POSITION_DELTA;
    }

}

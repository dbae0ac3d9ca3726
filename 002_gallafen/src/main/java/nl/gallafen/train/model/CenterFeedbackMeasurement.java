/*
 * Measures a vehicle's speed with three feedbacks by a state machine driven from onFeedback. In
 * WAITING, the side feedback that is reached fixes the direction, and an occupied center marks the
 * start time. In MEASURING, the measurement ends when the side feedback ahead in that direction
 * turns occupied, and that side's length goes to updateRate. In FINISHING, the state machine
 * follows the center feedback to cancel or schedule the timeout. Listeners on the three feedbacks
 * are added and removed together with those of the base class, and the side lengths are fixed at
 * construction from the configured offsets.
 */
package nl.gallafen.train.model;

import java.util.logging.Logger;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.util.LengthUnit;

public final class CenterFeedbackMeasurement extends AbstractFeedback {

    private static final Logger LOG = Logger.getLogger(FeedbackPairMeasurement.class.getName());

    private final RailItem center;
    private final RailItem left;
    private final RailItem right;
    private final double leftLength;
    private final double rightLength;

    public CenterFeedbackMeasurement(
            SpeedDevice speedDevice,
            CenterFeedback measurement,
            DecoderSettings settings,
            StationListener2 callback) {

        super(speedDevice, settings, callback);

        center = measurement.getLeft();
        left = measurement.getChecks();
        right = measurement.getRight();

        // Offsets are converted from the default length unit to metres, then multiplied by the
        // sensor scale factor.
        LengthUnit converter = LengthUnit.defaultUnit;
        // The sensor ratio scales both lengths; with a ratio of 2, an offset worth 0.25 m becomes
        // a length of 0.5.
        double scale = settings.getSensor().getRatio();

        // Convert the offset to correct unit and relative scale.
        leftLength = converter.convert(LengthUnit.M, measurement.getLeftOffset()) * scale;
        rightLength = converter.convert(LengthUnit.M, measurement.getRightOffset()) * scale;
    }

    @Override
    protected void addListeners() {

        super.addListeners();
        // Subscribes only after the base listeners are in place; removeListeners undoes this in
        // reverse order.
        subscribe(center, left, right);
    }

    @Override
    protected void removeListeners() {

        unsubscribe(center, left, right);
        super.removeListeners();
    }

    // Sets the direction from the occupied side feedback, unless already moving.
    private void onStopped() {

        // A direction already set is kept.
        if (getDirection().isMoving()) {
            return;
        }

        boolean isLeft = left.isOccupied();
        boolean isRight = right.isOccupied();

        // Left alone occupied gives FORWARD and right alone BACKWARD; both or neither occupied
        // leaves the direction as it was.
        if (isLeft) {
            if (!isRight) {
                tryEnterState(Direction2.FORWARD);
            }

        } else if (isRight) {
            tryEnterState(Direction2.BACKWARD);
        }
    }

    @Override
    protected void onFeedback(RailItem feedback, TimedState state) {

        long time = state.getTimestampOrNow();
        boolean occupied = state.isPositive();

        switch (getState()) {

            case WAITING:
                // An occupied center while waiting takes the start time from the state's
                // timestamp, or the current time when it has none.
                if (occupied && center == feedback) {
                    onStopped();
                    markTime(time);
                    break;
                }

                // An occupied side sets the direction outright, while a side turning free only
                // tries to enter it, which may be refused.
                if (left == feedback) {
                    if (occupied) {
                        setState(Direction2.FORWARD);
                        break;
                    }
                    tryEnterState(Direction2.FORWARD);

                } else if (right == feedback) {
                    if (occupied) {
                        setState(Direction2.BACKWARD);
                        break;
                    }
                    tryEnterState(Direction2.BACKWARD);
                }
                break;

            case MEASURING:
                // Example: a train entering over the right feedback is set BACKWARD while waiting,
                // so in MEASURING only the left feedback turning occupied ends the measurement,
                // using leftLength.
                if (occupied && isMeasuringFeedback(feedback)) {
                    onMeasurementEnd(feedback, time);

                    // Train may already have left the center feedback.
                    if (!center.isOccupied()) {
                        scheduleTimeout();
                    }
                }
                break;

            case FINISHING:
                // The center turning occupied again cancels the pending timeout, and the center
                // turning free schedules it again.
                if (center == feedback) {
                    if (occupied) {
                        cancelTimeout();
                    } else {
                        scheduleTimeout();
                    }
                }
                break;
        }
    }

    private boolean isMeasuringFeedback(RailItem feedback) {

        Direction2 direction = getDirection();
        boolean result = false;

        if (feedback == left) {

            // With no direction yet, reaching the left side implies BACKWARD and the result is
            // whether that state could be entered; the center feedback gives false.
            if (!direction.isMoving()) {
                result = tryEnterState(Direction2.BACKWARD);

            } else if (direction == Direction2.BACKWARD) {
                result = true;

            } else {
                LOG.fine("Feedback on other side changed again");
            }

        } else if (feedback == right) {

            if (!direction.isMoving()) {
                result = tryEnterState(Direction2.FORWARD);

            } else if (direction == Direction2.FORWARD) {
                result = true;

            } else {
                LOG.fine("Feedback on other side changed again");
            }
        }

        return result;
    }

    // Completes the measurement at the given side feedback.
    private void onMeasurementEnd(RailItem feedback, long time) {

        if (feedback == left) {
            LOG.fine("Measurement ended at feedback1");
            updateRate(time, leftLength);

        } else if (feedback == right) {
            LOG.fine("Measurement ended at feedback2");
            updateRate(time, rightLength);

        } else {
            // Any other feedback aborts the measurement.
            LOG.warning("Measurement ended at unknown feedback");
            stop();
        }
    }
}

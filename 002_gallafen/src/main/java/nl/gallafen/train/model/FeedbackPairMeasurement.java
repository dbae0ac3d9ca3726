/*
 * Measures speed from the time a vehicle takes to travel between two feedbacks, in either
 * direction. The constructor turns the two distances into scaled metres. onFeedback then switches
 * on the inherited WAITING, MEASURING or FINISHING state. A first positive feedback fixes the
 * direction and marks the time, and a positive on the opposite feedback reports the rate. In
 * FINISHING, that end feedback cancels or schedules a timeout.
 */
package nl.gallafen.train.model;

import java.util.logging.Logger;

import nl.gallafen.train.events.StationListener2;
import nl.gallafen.util.LengthUnit;

public final class FeedbackPairMeasurement extends AbstractFeedback {
    private static final Logger LOGGER = Logger.getLogger(FeedbackPairMeasurement.class.getName());

    private final RailItem firstFeedback;
    private final RailItem secondFeedback;
    /**
     * Distance A, used when a forward run ends at the second feedback.
     */
    private final double lengthToSecond;
    /**
     * Distance B, used when a backward run ends at the first feedback.
     */
    private final double lengthToFirst;

    public FeedbackPairMeasurement(SpeedDevice parent, FeedbackDuo measurement, DecoderSettings settings,
                            StationListener2 stationListener) {
        super(parent, settings, stationListener);
        this.firstFeedback = measurement.getFirst();
        this.secondFeedback = measurement.getSecond();
        LengthUnit unit = LengthUnit.defaultUnit;
        // Distances in the default unit are converted to metres and scaled, e.g. 100 cm with
        // scale 87 gives 87 m.
        double scale = settings.getSensor().getRatio();
        // Converted distances are multiplied by the scale.
        this.lengthToSecond = unit.convert(LengthUnit.M, measurement.getDistanceA()) * scale;
        this.lengthToFirst = unit.convert(LengthUnit.M, measurement.getDistanceB()) * scale;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Both feedbacks are watched, since either one may start a run.
        subscribe(new RailItem[]{this.firstFeedback, this.secondFeedback});
    }

    @Override
    protected void removeListeners() {
        // Unsubscribes before the superclass cleanup, the reverse of the order in addListeners.
        unsubscribe(new RailItem[]{this.firstFeedback, this.secondFeedback});
        super.removeListeners();
    }

    @Override
    protected void onFeedback(RailItem feedback, TimedState state) {
        final long now = state.getTimestampOrNow();
        final boolean enabled = state.isPositive();
        switch (getState()) {
            case WAITING:
                // Only a positive state starts a run; a release while waiting is ignored.
                if (enabled) {
                    startMeasure(feedback, now);
                }
                break;
            case MEASURING:
                if (enabled) {
                    // Only the end feedback of the current direction may finish the run; the start
                    // feedback firing again is logged and ignored.
                    if (isDirectionValid(feedback)) {
                        endMeasure(feedback, now);
                    }
                }
                break;
            case FINISHING:
                // Only the end feedback matters here: turning positive again cancels the timeout,
                // and turning negative schedules it.
                if (isDirectionValid(feedback)) {
                    if (enabled) {
                        cancelTimeout();
                    }
                    else {
                        scheduleTimeout();
                    }
                }
                break;
        }
    }

    /**
     * A run started at the first feedback goes FORWARD and must end at the second, and the reverse
     * for BACKWARD. For example, FORWARD with the first feedback gives false, and any feedback
     * outside the pair gives false.
     */
    private boolean isDirectionValid(RailItem feedback) {
        Direction2 direction = getDirection();
        boolean result;
        if (feedback == this.firstFeedback) {
            if (direction == Direction2.BACKWARD) {
                result = true;
            }
            else {
                LOGGER.fine("Start feedback changed again");
                result = false;
            }
        }
        else if (feedback == this.secondFeedback) {
            if (direction == Direction2.FORWARD) {
                result = true;
            }
            else {
                LOGGER.fine("Start feedback changed again");
                result = false;
            }
        }
        else {
            result = false;
        }
        return result;
    }

    private void startMeasure(RailItem feedback, long now) {
        if (feedback == this.firstFeedback) {
            // The time is marked only when tryEnterState accepts the direction.
            if (tryEnterState(Direction2.FORWARD)) {
                LOGGER.fine("Measurement started at feedback1");
                markTime(now);
            }
        }
        else if (feedback == this.secondFeedback) {
            if (tryEnterState(Direction2.BACKWARD)) {
                LOGGER.fine("Measurement started at feedback2");
                markTime(now);
            }
        }
        else {
            // A feedback that is neither of the pair stops the measurement.
            LOGGER.warning("Unknown feedback");
            stop();
        }
    }

    private void endMeasure(RailItem feedback, long now) {
        if (feedback == this.firstFeedback) {
            LOGGER.fine("Measurement ended at feedback1");
            // A run ending here started at the second feedback, so the length from distance B
            // applies.
            updateRate(now, this.lengthToFirst);
        }
        else if (feedback == this.secondFeedback) {
            LOGGER.fine("Measurement ended at feedback2");
            updateRate(now, this.lengthToSecond);
        }
        else {
            LOGGER.warning("Measurement ended at unknown feedback");
            stop();
        }
    }
}

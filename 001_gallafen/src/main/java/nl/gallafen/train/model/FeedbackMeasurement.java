/*
 * Times a locomotive between a center feedback and whichever side feedback it reaches next. The
 * three feedbacks from a FeedbackCenter are watched while the measurement is active, and
 * handleFeedback moves through WAITING, MEASURING and FINISHING. Direction NEXT stands for a run
 * from feedbackOne to feedbackTwo and PREV for the reverse, and the side reached decides which
 * distance ends the measurement.
 */
package nl.gallafen.train.model;

import java.util.logging.Logger;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.train.listener2.ControlListener;

public final class FeedbackMeasurement extends LocomotiveMeasurement {

	private static final Logger log = Logger.getLogger(Train.class.getName());

	private final Location center, feedbackOne, feedbackTwo;
	private final double distanceOne, distanceTwo;

	public FeedbackMeasurement(Locomotive2 loco, FeedbackCenter positions,
			Document doc, ControlListener control) {
		super(loco, doc, control);
		// The locations are resolved once here, so later changes to the FeedbackCenter refs are
		// not seen.
		center = positions.getCenter();
		feedbackOne = positions.getFeedbackOne();
		feedbackTwo = positions.getFeedbackTwo();
		// Calculate distances
		final LengthUnit knownUnit = LengthUnit.defaultUnit;
		final double scale = doc.getScale().getFactor();
		// The offsets are in the default length unit; they are converted to meters and multiplied
		// by the layout scale factor, so if toMeters gives 0.1 and the factor is 87, the distance
		// is 8.7.
		distanceOne = knownUnit.toMeters(positions.getOffsetOne()) * scale;
		distanceTwo = knownUnit.toMeters(positions.getOffsetTwo()) * scale;
	}

	@Override
	public MeasurementType getMeasurementType() {
		return MeasurementType.CENTER;
	}

	@Override
	protected void activate() {
		super.activate();
		// The feedbacks are added after the base is activated and removed before it is
		// deactivated, in mirror order.
		addFeedbacks(center, feedbackOne, feedbackTwo);
	}

	@Override
	protected void deactivate() {
		removeFeedbacks(center, feedbackOne, feedbackTwo);
		super.deactivate();
	}

	/**
	 * Only fills in an unset direction: exactly one active side picks it, feedbackOne giving NEXT
	 * and feedbackTwo giving PREV, while both or neither leave it unset.
	 */
	private void updateDirection() {
		if (getDirection().isSet())
			return;
		final boolean feedbackAActive = isActive(feedbackOne);
		final boolean feedbackBActive = isActive(feedbackTwo);
		if (feedbackAActive) {
			if (!feedbackBActive)
				trySetDirection(Direction.NEXT);
		} else if (feedbackBActive)
			trySetDirection(Direction.PREV);
	}

	@Override
	protected void handleFeedback(Location feedback, Attribute newState) {
		final long timestamp = newState.getTimestamp();
		final boolean active = newState.isActive();
		switch (getState()) {
		case WAITING:
			// An active center starts the timing at the event's timestamp; meanwhile a side
			// feedback expects a direction when it turns on and tries to set it when it turns off.
			if (active && center == feedback) {
				updateDirection();
				startMeasurement(timestamp);
			} else if (feedbackOne == feedback) {
				if (active)
					expectDirection(Direction.NEXT);
				else trySetDirection(Direction.NEXT);
			} else if (feedbackTwo == feedback) {
				if (active)
					expectDirection(Direction.PREV);
				else trySetDirection(Direction.PREV);
			}
			break;
		case MEASURING:
			// Ends the timing at an active side feedback that agrees with the direction; if the
			// center is already off, the run completes at once.
			if (active && checkOtherSide(feedback)) {
				finishMeasurement(feedback, timestamp);
				// Just finish if center feedback is already off
				if (!isActive(center))
					complete();
			}
			break;
		case FINISHING:
			// Only the center matters now: turning on again retriggers, and turning off completes.
			if (center == feedback) {
				if (active)
					retrigger();
				else complete();
			}
			break;
		default:
			break;
		}
	}

	private boolean checkOtherSide(Location feedback) {
		boolean result;
		final Direction direction = getDirection();
		// Reaching feedbackOne is accepted when the direction is PREV, or when it is unset and
		// PREV can be set; with NEXT set it is rejected and logged. feedbackTwo is the mirror
		// case, and any other feedback is rejected.
		if (feedback == feedbackOne) {
			if (!direction.isSet())
				result = trySetDirection(Direction.PREV);
			else if (direction == Direction.PREV)
				result = true;
			else {
				result = false;
				log.fine("Feedback on other side changed again");
			}
		} else if (feedback == feedbackTwo) {
			if (!direction.isSet())
				result = trySetDirection(Direction.NEXT);
			else if (direction == Direction.NEXT)
				result = true;
			else {
				result = false;
				log.fine("Feedback on other side changed again");
			}
		} else result = false;
		return result;
	}

	private void finishMeasurement(Location feedback, long timestamp) {
		if (feedback == feedbackOne) {
			log.fine("Measurement ended at feedback1");
			endMeasurement(timestamp, distanceOne);
		} else if (feedback == feedbackTwo) {
			log.fine("Measurement ended at feedback2");
			endMeasurement(timestamp, distanceTwo);
		} else {
			log.warning("Measurement ended at unknown feedback");
			cancel();
		}
	}
}

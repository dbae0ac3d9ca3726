/*
 * A feedback element that, when its type changes from a non-occupancy type to an occupancy type,
 * sets its length to 0. Both change hooks route into onTypeChanged, and the base class handles
 * every change after that check.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.StateFlags;

public final class TypedElement extends BaseFeedback {

	public TypedElement(String name, String description, FeedbackType type) {
		super(name, description, type);
	}

	protected void onTypeChanged(FeedbackProperty entity, Object value) {
		switch (entity) {
		case TYPE:
			FeedbackType newType = (FeedbackType) value;

			// The incoming value is compared with getType(). For example, a non-occupancy type
			// changing to an occupancy type resets the length, while occupancy changing to
			// occupancy leaves it as it is.
			if (newType.isOccupancyFeedback() && !getType().isOccupancyFeedback()) {
				setLength(0.0F);
			}
			break;

		default:
			break;
		}
		// The base handling runs for every property, including TYPE.
		super.onValueChanged(entity, value);
	}

	protected void propertyChanged(Enabled entity, Object value) {
		onTypeChanged((FeedbackProperty) entity, value);
	}

	@Override
	protected void onValueChanged(StateFlags entity, Object value) {
		onTypeChanged((FeedbackProperty) entity, value);
	}

}

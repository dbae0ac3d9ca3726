package nl.gallafen.train.model;

public interface TwinSwitchable
		extends Segment {

CrossingState getFirst();

CrossingState getSecond();

CrossingType getCrossingType();

void setCrossingType(CrossingType crossingType);

Lengths getLengths();

void setLengths(Lengths info);

int getCount();

void setReservationLimit(int count);

/**
 * The feedbacks that report the states of the crossing, one slot per state: its data store.
 */
default FeedbackSlots getFeedbackStates() {
	return getDataStore();
}

/**
 * The end state maps to the second side and the head to the first.
 */
@Override
default State getEnd() {
	return getSecond();
}

@Override
default State getHead() {
	return getFirst();
}

}

package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.message.FeedbackAddress;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

/**
 * A feedback item with device, type, length, delays, power and timed state.
 */
public interface RailItem
		extends CheckHolder, Configurable, RouteHolder, Feedback, Location, Item2 {

/**
 * Option flags for these items are drawn from InversionMode.
 */
public static final FlagSet FLAGS = FlagSet.noneOf(InversionMode.class);

/**
 * The option flags a new item starts with: none.
 */
public static final FlagSet DEFAULT_INVERSION = FLAGS;

void setContainer(PropertyContainer listener);

/**
 * Detaches the item from the container that holds it.
 */
default void unlink() {
	setContainer(null);
}

@Override
ResourceSet getResources();

FeedbackDevice getDevice();

void setDevice(FeedbackDevice device);

/**
 * Connects the item to the given interface.
 */
void setTrain(Controller train);

void setIdentifier(Identifier identifier);

/**
 * The address of the item on its interface, the number of its identifier.
 */
default int getSelectedAddress() {
	return getIdentifier().getNumber();
}

default void setSelectedAddress(int address) {
	setIdentifier(address > 0 ? Identifier.of(address) : Identifier.NONE);
}

/**
 * The index of the item on its input device: the first address of its route, 0 when it has none.
 */
default FeedbackAddress getIndex() {
	return FeedbackAddress.of(getRouteIndex());
}

/**
 * Sets the route of the item to the given index; index 0 leaves it without a route.
 */
default void setIndex(FeedbackAddress index) {
	int value = index != null ? index.getValue() : 0;
	setRoute(value > 0 ? AddressList.of(value) : AddressList.EMPTY);
}

/**
 * The title of the item: its description.
 */
default void setTitle(String title) {
	setDescription(title);
}

ObjectType getKind();

/**
 * The option flags of the item, drawn from InversionMode.
 */
FlagSet getChecks();

default boolean is(InversionMode option) {
	return getChecks().hasFlag(option);
}

FeedbackType getType();

/**
 * The feedback type under the name its users give it: the same as {@link #getType()}.
 */
default FeedbackType getFeedbackType() {
	return getType();
}

/**
 * The feedback type that decides the lamp the feedback is shown with: the same as
 * {@link #getType()}.
 */
@Override
default FeedbackType getStateSource() {
	return getType();
}

void setType(FeedbackType type);

float getLength();

void setLength(float length);

/**
 * @return the interface the feedback is read through, or null
 */
Controller getInterface();

DelayTimes getDelay();

void setDelay(DelayTimes times);

boolean isPowered();

void setPowered(boolean powered);

boolean isActive();

/**
 * Sets the state of the item to on or off, stamped with the current time.
 */
default void setActive(boolean active) {
	setState(TimedState.fromBooleanNow(active));
}

TimedState getState();

/**
 * getState and getTimedState are separate accessors; toggling uses the timed state.
 */
TimedState getTimedState();

/**
 * setState and applyState are separate methods; toggling calls setState.
 */
void setState(TimedState state);

void applyState(TimedState state);

boolean updateWired(boolean powered);

boolean setRawState(TimedState state);

boolean setFilteredState(TimedState state);

/**
 * withDelay chooses whether the configured delay times are taken into account.
 */
boolean applyState(TimedState state, boolean withDelay);

FeedbackList getFeedbacks();

void setFeedbacks(FeedbackList feedbacks);

/**
 * Records the car reference of the item, such as a vehicle dropped on a stop, as its feedbacks.
 */
default void setCarRef(FeedbackList ref) {
	setFeedbacks(ref);
}

/**
 * The decoders this item reports: one for each slot of its feedbacks, addressed by the slot's
 * index.
 */
default List<DecoderItem> getMembers() {
	List<DecoderItem> members = new ArrayList<>();
	for (Object slot : getFeedbacks()) {
		int address = ((Slot) slot).getIndex();
		members.add(() -> address);
	}
	return members;
}

void clear();

void applyInfo(FeedbackList feedbacks);

CurrentInfo getCurrentInfo();

void setCurrentInfo(CurrentInfo info);

void applyCurrent(CurrentInfo info);

void resetCurrent();

}

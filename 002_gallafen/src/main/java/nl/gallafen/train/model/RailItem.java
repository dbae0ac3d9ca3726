package nl.gallafen.train.model;

import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

/**
 * A feedback item with device, type, length, delays, power and timed state.
 */
public interface RailItem
		extends CheckHolder, Configurable, RouteHolder {

/**
 * Option flags for these items are drawn from InversionMode.
 */
public static final FlagSet FLAGS = FlagSet.noneOf(InversionMode.class);

void setContainer(PropertyContainer listener);

@Override
ResourceSet getResources();

FeedbackDevice getDevice();

void setDevice(FeedbackDevice device);

ObjectType getKind();

FeedbackType getType();

void setType(FeedbackType type);

float getLength();

void setLength(float length);

DelayTimes getDelay();

void setDelay(DelayTimes times);

boolean isPowered();

void setPowered(boolean powered);

boolean isActive();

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

void clear();

void applyInfo(FeedbackList feedbacks);

CurrentInfo getCurrentInfo();

void setCurrentInfo(CurrentInfo info);

void applyCurrent(CurrentInfo info);

void resetCurrent();

}

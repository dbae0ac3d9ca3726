package nl.gallafen.train.model;

import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.SpeedListener;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * A configurable action that can be activated and deactivated and holds a condition and a command
 * list.
 */
public interface ActionElement
		extends Location, CheckHolder, Configurable, ActionDef {

/**
 * Option flags for actions are drawn from ActionType2.
 */
public static final FlagSet FLAGS = FlagSet.noneOf(ActionType2.class);

void setContainer(SpeedListener listener);

@Override
ResourceSet getResources();

ObjectType getKind();

boolean isActive();

void setActive(boolean active);

FlagSet getChecks();

void setOptions(FlagSet options);

Condition2 getCondition();

void setCondition(Condition2 condition);

/**
 * The address the action works on.
 */
Address2 getAddress();

void setAddress(Address2 address);

/**
 * The value the action sends to its address.
 */
int getValue();

void setValue(int value);

ActionItems getItems();

void setItems(ActionItems commands);

void clearTarget();

/**
 * Sets the item as the target of the action: the same as {@link #trigger(ResourceItem)}.
 */
default void setTarget(ResourceItem item) {
	trigger(item);
}

/**
 * Removes the item as the target of the action, as {@link #clearTarget()} does.
 */
default void unsetTarget(ResourceItem item) {
	clearTarget();
}

void trigger(ResourceItem item);

void clearSource();

void cancel(ResourceItem item);

void reset();

int getState();

boolean updateState(int id);

/**
 * Cancels every run of the action that is still going.
 */
void cancelAll();

/**
 * @return the number of runs of the action that are still going
 */
int getActiveCount();

/**
 * @return true when the count changed
 */
boolean setRunningCount(int count);

}

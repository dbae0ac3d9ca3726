/*
 * Properties of an action item, each with an owner class and a value class. The two classes are
 * the same except for OPTIONS, whose owner class is FlagSet and whose value class is ActionType2.
 * isReady, isRunning and isLocked are each true for exactly one constant: NAME, ID and ACTIVE.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;

public enum ItemProperty
		implements StateFlags {

NAME(String.class),
DESCRIPTION(String.class),
COMMENT(String.class),
ID(Identifier.class),
OPTIONS(FlagSet.class, ActionType2.class),
ACTIVE(Boolean.class),
CONDITION(Condition2.class),
ITEMS(ActionItems.class);

/**
 * Holds the property keys in a fixed order.
 */
public static final PropertyKeys KEYS = new PropertyKeys(
		NAME, DESCRIPTION, COMMENT, ID, null, ITEMS);

private final Class ownerClass, valueClass;

ItemProperty(Class cls) {
	this(cls, cls);
}

ItemProperty(Class ownerClass, Class valueClass) {
	this.ownerClass = ownerClass;
	this.valueClass = valueClass;
}

@Override
public Class getOwnerClass() {
	return ownerClass;
}

@Override
public Class getValueClass() {
	return valueClass;
}

@Override
public boolean isReady() {
	return this == NAME;
}

@Override
public boolean isRunning() {
	return this == ID;
}

@Override
public boolean isLocked() {
	return this == ACTIVE;
}

}

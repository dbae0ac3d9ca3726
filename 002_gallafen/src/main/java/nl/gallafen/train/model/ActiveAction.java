/*
 * An event item for an action being active, made of the action, a boolean-state owner and an id.
 * withId hands back this same object when the id is unchanged, and otherwise builds a copy with
 * the same action and flag.
 */
package nl.gallafen.train.model;

public final class ActiveAction
		extends ConfigurableItem {

public ActiveAction(ActionElement action, BooleanState owner, int id) {
	super(action, owner, id);
}

@Override
public ActionType getEventType() {
	return ActionType.ACTION_ACTIVE;
}

@Override
public ObjectType buildEntry() {
	return ObjectType.ACTION;
}

@Override
public Class getPayloadClass() {
	return ActionElement.class;
}

public ActiveAction withId(int id) {
	if (getId() == id) {
		return this;
	} else {
		return new ActiveAction((ActionElement) getRef(), getFlag(), id);
	}
}

public Action2 withIdValue(int id) {
	return withId(id);
}

}

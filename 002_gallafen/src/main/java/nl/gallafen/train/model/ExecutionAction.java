/*
 * An event for running an action, made of the action and an id. withId hands back this same object
 * when the id is unchanged, and otherwise builds a copy for the same action.
 */
package nl.gallafen.train.model;

public final class ExecutionAction
	extends ReferencedDelay {
	
public ExecutionAction(ActionElement action, int id) {
	super(action, id);
}

@Override
public ActionType getEventType() {
	return ActionType.ACTION_EXEC;
}

public ExecutionAction withId(int id) {
	if (getId() == id) {
		return this;
	} else {
		return new ExecutionAction((ActionElement) getRef(), id);
	}
}

public Action2 withIdValue(int id) {
	return withId(id);
}

@Override
public ObjectType buildEntry() {
	return ObjectType.ACTION;
}

/**
 * Running an action binds no value.
 */
@Override
public Marker getBinding() {
	return null;
}

}

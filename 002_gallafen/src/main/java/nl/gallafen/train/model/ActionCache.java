/*
 * Returns the action with a given name, and when the cache has none, creates it through the
 * fallback factory and registers it.
 */
package nl.gallafen.train.model;

public final class ActionCache
	extends LookupCache {
	
public ActionCache(ActionFactory factory) {
	super(factory);
}

public ActionElement getOrCreate(String name) {
	if (name == null) {
		return null;
	}
	ActionElement action = (ActionElement) lookup(name);
	if (action != null) {
		return action;
	} else {
		action = ((ActionFactory) fallback).createAction(name, "", true);
		register(action);
		return action;
	}
}

}

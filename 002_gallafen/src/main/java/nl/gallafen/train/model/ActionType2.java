/*
 * Codes for action options, with NONE as code 0. Each label is resolved through Messages when the
 * enum loads, and a lookup by an unknown code falls back to NONE.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Coded;

public enum ActionType2 
	implements Coded, NamedElement {
	
NONE(0, "action.none");

/**
 * Built from values() when the class loads. all() and findByCode both read from it.
 */
private static final CodeLookup<ActionType2> LOOKUP = CodeLookup.of(values());

public static final ImmutableSet<ActionType2> all() {
	return LOOKUP.all();
}

private final int code;
private final String label;

ActionType2(int code, String key) {
	this.code = code;
	this.label = Messages.get(key);
}

@Override
public int getCode() {
	return code;
}

@Override
public String getLabel() {
	return label;
}

@Override
public String toString() {
	return label;
}

public ActionType2 findByCode(int code) {
	return LOOKUP.get(code, NONE);
}

@Override
public Coded getOption(int code) {
	return findByCode(code);
}

}

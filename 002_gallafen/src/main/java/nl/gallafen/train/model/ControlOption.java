/*
 * Options for the control panel, each with a code and a label. The label is resolved through
 * Messages when the enum loads, so it follows the language active at that moment.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Coded;

public enum ControlOption implements NamedElement {

SET_ACCESSORY_ALWAYS(0, "control.option.accessory.always"),
RESET_TURNOUTS(1, "control.option.turnouts.reset");

private static final CodeLookup<ControlOption> LOOKUP = CodeLookup.of(values());

public static final ImmutableSet<ControlOption> all() {
	return LOOKUP.all();
}

private final int code;
private final String label;

ControlOption(int code, String key) {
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

public ControlOption findByCode(int code) {
	// Any code without a matching option falls back to SET_ACCESSORY_ALWAYS.
	return LOOKUP.get(code, SET_ACCESSORY_ALWAYS);
}

@Override
public Coded getOption(int code) {
	return findByCode(code);
}

}

/*
 * Lists the route options, each with a numeric code and a label read from the message bundle when
 * the enum loads. A shared CodeLookup, built from all values, serves getValues and code lookups.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ImmutableSet;

public enum RouteOption2 implements NamedElement {
	SET_ALWAYS(0, "route.accessory.set.always"),
	USE_TYPE_PERMISSIONS(1, "route.options.type.permissions"),
	CONTINUOUS(2, "route.options.continuous");

	private static final CodeLookup codeLookup = CodeLookup.of(values());
	
	public static final ImmutableSet getValues() {
		return codeLookup.all();
	}
	
	private final int code;
	private final String label;

	private RouteOption2(int code, String labelKey) {
		this.code = code;
		this.label = Messages.get(labelKey);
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
	
	public RouteOption2 forCode(int code) {
		// Any constant can decode a code; SET_ALWAYS is passed as the fallback value.
		return (RouteOption2) codeLookup.get(code, SET_ALWAYS);
	}

	@Override
	public CodedValue byCode(int code) {
		return forCode(code);
	}
}

/*
 * Lists the restrictions a route step can carry, each with a numeric code and a label fetched from
 * the message bundle when the enum loads. A CodeLookup over all values backs getValues and
 * forCode.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ImmutableSet;

public enum RouteRestriction implements NamedElement {
	CRITICAL(0, "block.critical"),
	STRICT(1, "route.strict"),
	SHUNT(2, "route.shunt"),
	ENTER_OCCUPIED(3, "route.enter.occupied");
	
	private static final CodeLookup codeLookup = CodeLookup.of(values());
	
	public static final ImmutableSet getValues() {
		return codeLookup.all();
	}
	
	private final int code;
	private final String label;
	
	private RouteRestriction(int code, String labelKey) {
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
	
	public RouteRestriction forCode(int code) {
		// The constant this is called on is passed as the fallback, so the result for a given code
		// can depend on which constant is asked.
		return (RouteRestriction) codeLookup.get(code, this);
	}
	
	@Override
	public CodedValue byCode(int code) {
		return forCode(code);
	}
}

/*
 * Allow-or-forbid setting that serves as both a Marker and a coded value, with a display label
 * read from the message bundle.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum Permission implements CodedValue, Marker {
	ALLOW(0), FORBID(1);

	private static final CodeLookup LOOKUP = CodeLookup.of(values());

	private final int code;
	private final String label;

	private Permission(final int code) {
		this.code = code;
		// The key is built from the constant's name in lower case, so FORBID reads
		// permission.forbid. Locale.ROOT keeps the lower-casing the same in every locale.
		label = Messages.get("permission." + name().toLowerCase(Locale.ROOT));
	}

	@Override
	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	public boolean isAllowed() {
		return this == ALLOW;
	}

	public boolean isForbidden() {
		return this == FORBID;
	}

	/**
	 * The current constant is passed to the lookup as the fallback.
	 */
	public Permission fromCode(final int code) {
		return (Permission) LOOKUP.get(code, this);
	}

	@Override
	public CodedValue byCode(final int code) {
		return fromCode(code);
	}

}

/*
 * Enum of the two edit kinds, each with a numeric code and a label read from the messages under
 * edit.add or edit.remove.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum EditAction implements CodedValue, Marker {

	ADD(0), REMOVE(1);
	
	private final static CodeLookup LOOKUP = CodeLookup.of(values());
	
	
	private final int code;
	
	private final String label;
	
	private EditAction(int code) {
		this.code = code;
		this.label = Messages.get("edit." + name().toLowerCase(Locale.ROOT));//$NON-NLS-1$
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
	
	public boolean isAdd() {
		return this == ADD;
	}
	
	public boolean isRemove() {
		return this == REMOVE;
	}
	
	/**
	 * Resolves a code through the lookup built from all constants; byCode delegates here.
	 */
	public EditAction fromCode(int code) {
		return (EditAction) LOOKUP.get(code, this);
	}
	
	@Override
	public CodedValue byCode(int code) {
		return fromCode(code);
	}
	
}

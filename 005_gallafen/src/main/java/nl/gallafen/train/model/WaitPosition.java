/*
 * Lists the positions in a station where waiting can happen, each with a stored numeric code and a
 * localized label. fromCode maps a code back to a constant through the shared lookup. The
 * predicates test single constants, plus the group of codes from 4 upward.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Defines where a station wait should happen. 
 */
public enum WaitPosition implements Coded {

	DEFAULT(0),

	START(1),

	END(2),

	PLATFORM(3),

	FIRST(4),

	LOCOMOTIVES(5),

	LAST(6);
	
	private final static CodeLookup<WaitPosition> LOOKUP = CodeLookup.of(values());

	private final int code;	
	
	private final String label;

	private WaitPosition(final int code) {
		this.code = code;
		// The message key comes from the lower-cased constant name, for example
		// "station.wait.position.platform" for PLATFORM.
		label = Messages.localize("station.wait.position." + name().toLowerCase());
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

	public WaitPosition fromCode(final int code) {
		// An unknown code returns the constant this is called on, not DEFAULT.
		return LOOKUP.get(code, this);
	}

	
	public boolean isDefault() {
		return this == DEFAULT;
	}
	
	public boolean isStart() {
		return this == START;
	}
	
	public boolean isEnd() {
		return this == END;
	}

	public boolean isPlatform() {
		return this == PLATFORM;
	}

	/**
	 * Returns whether this is one of FIRST, LOCOMOTIVES or LAST.
	 */
	public boolean isExtended() {
		// This holds only while FIRST, LOCOMOTIVES and LAST are the only codes of 4 or more, so a
		// new constant with such a code would also count as extended.
		return code >= 4;
	}
	
	public boolean isFirst() {
		return this == FIRST;
	}

	public boolean isLocomotives() {
		return this == LOCOMOTIVES;
	}
	
	public boolean isLast() {
		return this == LAST;
	}	
	
	public boolean isStartOrExtended() {
		return isStart() || isExtended();
	}
	
	@Override
	public Coded byCode(int code) {
		return fromCode(code);
	}	
}

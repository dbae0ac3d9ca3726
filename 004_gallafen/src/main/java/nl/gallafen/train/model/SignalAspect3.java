package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum SignalAspect3 implements SignalRules {
    
    /**
     * The int is the signal kind read by the is... queries: 1 shunting, 2 announced, 3
     * multi-aspect, 4 relay-based, 5 locked.
     */
    NONE(0, Messages.get("accessory.state.none")),
	HALT(2, "Halt"),
	FB1(1, "Freie Fahrt"),
	FB2(4, "Fahrt 40 km/h"),
    FB3(4, "Fahrt 60 km/h"),
    FB5(4, "Fahrt 90 km/h"),
	FB6(3, "Kurze Fahrt"),
	WARN(2, "Warnung"),
	FB1A(1, "Ankündigung Freie Fahrt"),
    FB2A(4, "Ankündigung Fahrt 40 km/h"),
    FB3A(4, "Ankündigung Fahrt 60 km/h"),
    FB5A(4, "Ankündigung Fahrt 90 km/h"),
	FV(5, "Fahrt mit Vorsicht"),
	
	/** Controlled by speed only. */
	ALL(-2, "All");
	
	private final int value;
	private final String label;
	
	SignalAspect3(int value, String label) {
		this.value = value;
		this.label = label;
	}
	
	@Override
	public ElementType getElementType() {
		return ElementType.SIGNAL;
	}

	@Override
	public boolean isSet() {
		// isSet and isNone are exact opposites: only NONE has no state, and every other
		// aspect is set.
		return this != NONE;
	}
	
	@Override
	public boolean isNone() {
		return this == NONE;
	}
	
	@Override
	public int getCode() {
		// Returns the kind value rather than the enum position, so several constants share a
		// code.
		return value;
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	@Override
	public CoverageLevel getCoverage() {
		return CoverageLevel.NONE;
	}
	
	@Override
	public String toString() {
		return label;
	}

	/** 
	 * Return whether controlled by speed only.
	 * @return {@code true} if controlled by speed only
	 */
	public boolean isSpeedControlled() {
		return this == ALL;
	}

	/** 
	 * Return whether announced.
	 * @return {@code true} if announced
	 */
	public boolean isAnnounced() {
		return value == 2;
	}
	
	/** 
	 * Return whether multi-aspect.
	 * @return {@code true} if multi-aspect
	 */
	public boolean isMultiAspect() {
		return value == 3;
	}
	
	/** 
	 * Return whether shunting.
	 * @return {@code true} if shunting
	 */
	public boolean isShunting() {
		return value == 1;
	}
	
	/** 
	 * Return whether relay-based.
	 * @return {@code true} if relay-based
	 */
	public boolean isRelayBased() {
		return value == 4;
	}

	/** 
	 * Return whether locked.
	 * @return {@code true} if locked
	 */
	public boolean isLocked() {
		return value == 5;
	}
	
	/**
	 * Return the corresponding country.
	 * @return the country
	 */
	public Country getCountry() {
		return Country.SWISS;
	}
}

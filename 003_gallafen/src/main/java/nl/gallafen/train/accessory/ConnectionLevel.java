package nl.gallafen.train.accessory;

/**
 * The type of link that establishes the connection 
 */
public enum ConnectionLevel {
	/**
	 * A link established directly to the device
	 */
	PRIMARY,
	
	/**
	 * A link established indirectly via a secondary controller
	 */
	SECONDARY,
	
	/**
	 * A link based on a legacy protocol
	 */
	LEGACY,
	
	/**
	 * Experimental connectivity
	 */
	EXPERIMENTAL;
	
	/**
	 * @return <tt>true</tt> if the link is established directly to the device
	 */
	public boolean isPrimary() {
		// Only PRIMARY and SECONDARY count as supported; LEGACY and EXPERIMENTAL do not.
		return this == PRIMARY;
	}
	
	/**
	 * @return <tt>true</tt> if the link is established via a secondary device
	 */
	public boolean isSecondary() {
		return this == SECONDARY;
	}
	
	/**
	 * @return <tt>true</tt> if the link is based on a legacy protocol
	 */
	public boolean isLegacy() {
		return this == LEGACY;
	}
	
	/**
	 * @return <tt>true</tt> if the link is experimental
	 */
	public boolean isExperimental() {
		return this == EXPERIMENTAL;
	}
	
	/**
	 * @return <tt>true</tt> if the link is primary or secondary
	 */
	public boolean isSupported() {
		// A new constant is unsupported unless added here.
		return (this == PRIMARY || this == SECONDARY);
	}
}

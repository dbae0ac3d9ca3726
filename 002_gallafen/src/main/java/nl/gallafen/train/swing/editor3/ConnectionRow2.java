package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Restriction;
import nl.gallafen.train.model.State;

/**
 * One mutable table row. The turntable key is fixed at construction; value and restriction can be
 * changed.
 */
final class ConnectionRow2 {

	private final State turntable;
	private float value;
	private Restriction restriction;
		
	/**
	 * Creates a connection row for the given turntable.
	 * 
	 * @param turntable The turntable identifier.
	 */
	public ConnectionRow2(final State turntable) {
		// A new row starts with value 0 and Restriction.UNRESTRICTED.
		this(turntable, 0, Restriction.UNRESTRICTED);
	}
	/**
	 * Creates a connection row with the given properties.
	 * 
	 * @param turntable		The turntable identifier.
	 * @param value			The connection value.
	 * @param restriction	The connection restriction.
	 */
	public ConnectionRow2(final State turntable, final float value, final Restriction restriction) {
		this.turntable = turntable;
		this.value = value;
		this.restriction = restriction;
	}

	/**
	 * Gets the turntable value.
	 * 
	 * @return The turntable.
	 */
	public State getTurntable() {
		return turntable;
	}
	
	/**
	 * Gets the connection value.
	 * 
	 * @return The numeric value.
	 */
	public float getValue() {
		return value;
	}
	/**
	 * Sets the connection value.
	 * 
	 * @param val The numeric value to set.
	 */
	public void setValue(final float val) {
		// No range check, so any float is stored.
		this.value = val;
	}
	
	/**
	 * Gets the connection restriction.
	 * 
	 * @return The turntable restriction.
	 */
	public Restriction getRestriction() {
		return restriction;
	}
	/**
	 * Sets the connection restriction.
	 * 
	 * @param restriction The restriction to set.
	 */
	public void setRestriction(final Restriction restriction) {
		// No check, so null is stored as given.
		this.restriction = restriction;
	}
}

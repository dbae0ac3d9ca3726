/*
 * Four occupancy levels; isPartial is true only for SINGLE and DOUBLE.
 */
package nl.gallafen.train.model;

public enum OccupancyMode {
	NONE, SINGLE, DOUBLE, ALL;
	
	public boolean isNone() {
		return this == NONE;
	}
	
	public boolean isPartial() {
		return this != NONE && this != ALL;
	}
	
	public boolean isAll() {
		return this == ALL;
	}
	
}

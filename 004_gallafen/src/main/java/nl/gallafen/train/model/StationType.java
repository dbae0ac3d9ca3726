/*
 * Lists the kinds of station, each holding a localized label and a set of block types built from
 * the constructor's varargs, so OTHER, which passes none, gets an empty set. toString returns the
 * label, so the type shows by its label wherever it is printed.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Messages;

public enum StationType {
    SHADOW(Messages.get("station.type.shadow"), BlockType.STATION, BlockType.SIDING),
    PASSENGERS(Messages.get("station.type.passengers"), BlockType.STATION),
    CARGO(Messages.get("station.type.cargo"), BlockType.SIDING),
    SHED(Messages.get("station.type.shed"), BlockType.SIDING), 
    OTHER(Messages.get("station.type.other"));

	private final String label;
    private final ImmutableSet trackTypes; 
	
	StationType(String label, BlockType... types) {
		this.label = label;
		this.trackTypes = ImmutableSet.ofArray(types);
	}
	
	public String getLabel() {
		return label;
	}
	
	public ImmutableSet getTrackTypes() {
		return trackTypes;
	}
	
	@Override
	public String toString() {
		return label;
	}
}

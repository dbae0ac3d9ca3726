package nl.gallafen.train.model;

/**
 * Kind of an item record; its icon shows the first letter of the constant's name.
 */
public enum ItemRecordType {
	UNKNOWN,
	LOCOMOTIVE,
	CAR,
	TRAIN;

	public boolean isKnown(){
		return this!=UNKNOWN;
	}
}

package nl.gallafen.train.model;

/**
 * An item placed at a position along a length: the range it takes from start to end, and the value
 * entries are ordered by. The with methods return a changed copy.
 */
public interface PositionEntry {

	public Item2 getItem();

	public PositionEntry withItem(Item2 newItem);

	public float getStart();

	public PositionEntry withStart(float newStart);

	public float getEnd();

	public PositionEntry withEnd(float newEnd);

	public float getValue();
}

/*
 * Holds a traced path: its element list plus the direction at its start and at its end. EMPTY has
 * no elements and NONE at both ends.
 */
package nl.gallafen.train.swing.render;

import java.util.LinkedList;

public final class PathState {

	public static final PathState EMPTY = new PathState(Direction.NONE, new LinkedList(), Direction.NONE);

	private final LinkedList elements;

	private final Direction start;

	private final Direction end;

	public PathState(final Direction _start, final LinkedList _elements, final Direction _end) {
		start = _start;
		elements = _elements;
		end = _end;
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public int size() {
		return elements.size();
	}

	public Direction getStart() {
		return start;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public LinkedList getElements() {
		return elements;
	}

	public Direction getEnd() {
		return end;
	}

}

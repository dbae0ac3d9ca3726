package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the anchor positions for a transfer table's connections: forwardBoundaries for the PREV
 * side and reverseBoundaries for the NEXT side.
 */
public final class Boundary extends AnchorBase {
	private Position[] forwardBoundaries;
	private Position[] reverseBoundaries;

	public static Boundary create(TransferTableConnection connection) {
		TrainPorts track = connection.getTurnout();
		if (track == null)
			return null;
		int width = connection.getTileWidth();
		int height = connection.getTileHeight();
		ConnectionSet s = track.getConnectionSet();

		int min = Math.min(width, height);
		// Tables whose shorter side is 2 tiles or less get no boundary, so callers must handle a
		// null result as well as a missing turnout.
		if (min <= 2)
			return null;
		Boundary b = new Boundary(connection);
		b.computeNeighbours(s, width, height, connection.getOrientation2());
		return b;
	}

	private Boundary(TransferTableConnection part) {
		super(part);
	}

	protected Boundary(TransferTableConnection part, Boundary argToClone) {
		super(part);

		// The arrays are shared with the source rather than copied, so the two boundaries must
		// never modify them in place.
		forwardBoundaries = argToClone.forwardBoundaries;
		reverseBoundaries = argToClone.reverseBoundaries;
	}

	public int countFor(TrackSide side) {
		Position[] points = boundariesFor(side);
		return points != null ? points.length : 0;
	}

	public Position getForward(int i) {
		return forwardBoundaries[i];
	}

	public Position getReverse(int i) {
		return reverseBoundaries[i];
	}

	public Position getBoundary(TrackSide side, int i) {
		return boundariesFor(side)[i];
	}

	private Position[] boundariesFor(TrackSide side) {
		// NEXT maps to the reverse array and every other side maps to the forward array.
		return side.isNext() ? reverseBoundaries : forwardBoundaries;
	}

	public boolean applyTo(TrackSide side, int index, BoundaryListener listener) {
		Position[] points = boundariesFor(side);
		// An index past the end, or arrays that were never computed, yields false instead of
		// throwing.
		return points != null && index < points.length ? placeOnAnchor(points[index], listener)
				: false;
	}

	/*
	 * Assigns the PREV and NEXT connections to anchor positions around the element,
	 * starting from the side given by the direction.
	 */
	public void computeNeighbours(ConnectionSet s, int width, int height, Direction head) {
		Position[] points = createAnchors(width, height);
		int n = points.length;
		// Half the anchor count, so SOUTH starts at the opposite point of
		// the ring.
		int half = n / 2;
		int offset, wide;

		// Starting anchor and the length of the side the connections are spread over
		switch (head) {
		case NORTH:
			offset = 0;
			wide = height;
			break;
		case EAST:
			offset = width + 1;
			wide = width;
			break;
		case SOUTH:
			offset = half;
			wide = height;
			break;
		case WEST:
			offset = n - width - 1;
			wide = width;
			break;
		default:
			offset = 0;
			wide = height;
		}
		ImmutableList from = s.filterSide(nl.gallafen.train.model.Direction.PREV);
		ImmutableList to = s.filterSide(nl.gallafen.train.model.Direction.NEXT);
		int total = s.getSlotCount();
		int[] forwardIndices = scaleIndices(from, total, wide);
		int[] reverseIndices = scaleIndices(to, total, wide);

		makeDistinct(forwardIndices, n);
		makeDistinct(reverseIndices, n);

		// Forward indices count up from the starting anchor
		offset += n;
		// Adding n before subtracting keeps the sum non-negative, so % n cannot wrap to a negative
		// index: for n=12, wide=4, offset 0 becomes 8.
		offset -= wide;
		for (int i = 0; i < forwardIndices.length; i++)
			forwardIndices[i] = (offset + forwardIndices[i]) % n;

		// Reverse indices count down from the opposite side
		offset += wide + half;
		// Continuing that example, 8 + 4 + 6 - 1 = 17, so reverse index 2 maps to (17 - 2) % 12 =
		// 3. Scaled values above 17 would give a negative remainder.
		offset--;
		for (int i = 0; i < reverseIndices.length; i++)
			reverseIndices[i] = (offset - reverseIndices[i]) % n;
		this.forwardBoundaries = selectAnchors(forwardIndices, points);
		this.reverseBoundaries = selectAnchors(reverseIndices, points);
	}

	/*
	 * Scales each connection's position from the range of total onto the given
	 * number of anchors.
	 */
	private static int[] scaleIndices(ImmutableList list, int total, float factor) {
		int[] indices = new int[list.size()];
		int i = 0;
		for (Connection2 c : (Iterable<Connection2>) list) {
			// This is float division, so for example factor 4, position 3 and total 8 gives
			// round(1.5) = 2. A zero total gives NaN or infinity, and Math.round turns that into 0
			// or Integer.MAX_VALUE.
			int index = Math.round(factor * c.getStep() / total);
			indices[i++] = index;
		}
		return indices;
	}
}

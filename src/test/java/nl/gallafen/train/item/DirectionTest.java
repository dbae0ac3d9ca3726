package nl.gallafen.train.item;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Compass sides as the switchboard panel stores them in its settings (the label) and reads them
 * back with parse.
 */
public class DirectionTest {

	@Test
	public void labelsParseBackToTheirDirection() {
		for (Direction direction : Direction.values()) {
			if (direction != Direction.NONE) {
				assertSame(direction, Direction.parse(direction.getLabel(), Direction.NONE));
			}
		}
		// NONE has an empty label, which gives the default back.
		assertSame(Direction.SOUTH_EAST, Direction.parse(Direction.NONE.getLabel(), Direction.SOUTH_EAST));
		assertSame(Direction.WEST, Direction.parse(null, Direction.WEST));
		// An unknown second letter after N or S gives the default, an unknown first letter NONE.
		assertSame(Direction.EAST, Direction.parse("NX", Direction.EAST));
		assertSame(Direction.EAST, Direction.parse("SX", Direction.EAST));
		assertSame(Direction.NONE, Direction.parse("X", Direction.EAST));
	}

	@Test
	public void relativeToNoneLeavesTheDirection() {
		assertSame(Direction.WEST, Direction.WEST.relativeTo(Direction.NONE));
		assertSame(Direction.NONE, Direction.NONE.relativeTo(Direction.NORTH));
		assertSame(Direction.EAST, Direction.EAST.relativeTo(Direction.NORTH));
	}
}

package nl.gallafen.train.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Block sides as the layout file stores them (side values) and as block permissions and train
 * states compare them.
 */
public class DirectionTest {

	@Test
	public void valuesMapToSides() {
		assertSame(Direction.PREV, Direction.fromValue(-1));
		assertSame(Direction.PREV, Direction.fromValue(-7));
		assertSame(Direction.NEXT, Direction.fromValue(1));
		assertSame(Direction.BOTH, Direction.fromValue(2));
		assertSame(Direction.NONE, Direction.fromValue(0));
		assertSame(Direction.NONE, Direction.fromValue(3));
		for (Direction side : Direction.values()) {
			assertSame(side, Direction.fromValue(side.getValue()));
		}
	}

	@Test
	public void sidesReverseCoverAndOppose() {
		assertSame(Direction.NEXT, Direction.PREV.reverse());
		assertSame(Direction.PREV, Direction.NEXT.reverse());
		assertSame(Direction.BOTH, Direction.BOTH.reverse());
		assertSame(Direction.NONE, Direction.NONE.reverse());
		assertTrue(Direction.BOTH.covers(Direction.PREV));
		assertTrue(Direction.BOTH.covers(Direction.NEXT));
		assertTrue(Direction.BOTH.covers(Direction.BOTH));
		assertFalse(Direction.BOTH.covers(Direction.NONE));
		assertTrue(Direction.PREV.covers(Direction.PREV));
		assertFalse(Direction.PREV.covers(Direction.NEXT));
		assertFalse(Direction.PREV.covers(Direction.BOTH));
		assertTrue(Direction.PREV.opposes(Direction.NEXT));
		assertFalse(Direction.BOTH.opposes(Direction.BOTH));
		assertFalse(Direction.PREV.opposes(Direction.PREV));
	}
}

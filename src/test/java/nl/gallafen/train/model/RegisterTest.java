package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Registers address CV reads and writes on the service or the main track.
 */
public class RegisterTest {

	@Test
	public void registerZeroIsSharedPerTrack() {
		assertSame(Register.MAIN, Register.of(true, 0));
		assertSame(Register.SERVICE, Register.of(false, 0));
		assertSame(Register.MAIN, Register.of(Track.MAIN, 0));
		assertSame(Register.SERVICE, Register.of(Track.SERVICE, 0));
		assertTrue(Register.of(Track.MAIN, 0).isZero());
	}

	@Test
	public void registersKeepTrackAndNumber() {
		final Register main5 = Register.of(true, 5);
		final Register service5 = Register.of(Track.SERVICE, 5);
		assertTrue(main5.isMain());
		assertFalse(service5.isMain());
		assertEquals(5, main5.getNumber());
		assertEquals(Register.of(Track.MAIN, 5), main5);
		assertEquals(Register.of(Track.MAIN, 5).hashCode(), main5.hashCode());
		// the same number on another track is another register, but the same number
		assertNotEquals(service5, main5);
		assertTrue(service5.isSameNumber(main5));
		assertFalse(service5.isSameNumber(Register.of(false, 6)));
	}
}

package nl.gallafen.train.model;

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

}

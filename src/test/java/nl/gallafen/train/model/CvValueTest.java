package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * CV values read from and written to a decoder.
 */
public class CvValueTest {

	@Test
	public void bitsAreCountedFromTheLeastSignificant() {
		final CvValue cv29 = CvValue.of(29, 0b0000_0110);
		assertFalse(cv29.isBitSet(0));
		assertTrue(cv29.isBitSet(1));
		assertTrue(cv29.isBitSet(2));
		assertFalse(cv29.isBitSet(7));
	}

	@Test
	public void withValueKeepsTheNumberAndReportsNoChangeByIdentity() {
		final CvValue cv = CvValue.of(1, 3);
		assertSame(cv, cv.withValue(3));
		final CvValue changed = cv.withValue(42);
		assertNotSame(cv, changed);
		assertEquals(1, changed.getNumber());
		assertEquals(42, changed.getValue());
		assertEquals(CvValue.of(1, 42), changed);
	}

	@Test
	public void textShowsNumberValueAndBits() {
		assertEquals("CV(29) = 6 / 00000110", CvValue.of(29, 6).toString());
	}
}

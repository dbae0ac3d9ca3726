package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * CV values read from and written to a decoder.
 */
public class CvValueTest {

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

}

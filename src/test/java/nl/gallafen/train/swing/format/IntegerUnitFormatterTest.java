package nl.gallafen.train.swing.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.measure.TimeUnit2;

/**
 * A millisecond field, as the interface and feedback delays use, takes a value typed in seconds
 * with its fraction: "1.5 s" is 1500 ms, not 1000.
 */
public class IntegerUnitFormatterTest {

	@Test
	public void fractionTypedInALargerUnitIsKept() throws Exception {
		IntegerUnitFormatter ms = IntegerUnitFormatter.create(TimeUnit2.MS);
		assertEquals(1500, ((Number) ms.stringToValue("1.5 s")).intValue());
		assertEquals(250, ((Number) ms.stringToValue("250 ms")).intValue());
	}
}

package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Device readings (booster voltage, track current, temperature) arrive as codes from the command
 * station and are shown with their unit.
 */
public class QuantityTest {

	@Test
	public void codesMapToQuantitiesAndUnknownCodesFallBack() {
		assertSame(Quantity.VOLTAGE_TRACK, Quantity.fromCode(3));
		assertSame(Quantity.CURRENT_PROGRAM, Quantity.fromCode(14));
		assertSame(Quantity.TEMPERATURE2, Quantity.fromCode(22));
		// fromCode falls back to NONE, relative to the receiver
		assertSame(Quantity.NONE, Quantity.fromCode(99));
		assertSame(Quantity.CURRENT, Quantity.CURRENT.relative(99));
		assertSame(Quantity.VOLTAGE, Quantity.CURRENT.relative(1));
	}

	@Test
	public void valuesAreFormattedWithTheirUnit() {
		assertEquals("-.- V", Quantity.VOLTAGE.formatValue(Float.NaN));
	}
}

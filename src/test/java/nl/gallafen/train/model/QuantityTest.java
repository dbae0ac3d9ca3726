package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
	public void codeRangesClassifyTheQuantity() {
		assertTrue(Quantity.VOLTAGE_TRACK2.isVoltage());
		assertFalse(Quantity.NONE.isVoltage());
		assertFalse(Quantity.NONE.isDefined());
		assertTrue(Quantity.CURRENT_FILTERED2.isCurrent());
		assertFalse(Quantity.CURRENT_FILTERED2.isVoltage());
		assertTrue(Quantity.TEMPERATURE.isTemperature());
		assertFalse(Quantity.TEMPERATURE.isCurrent());
	}

	@Test
	public void valuesAreFormattedWithTheirUnit() {
		assertEquals("-.- V", Quantity.VOLTAGE.formatValue(Float.NaN));
		assertEquals(String.format("%2.1f V", 12.345f), Quantity.VOLTAGE.formatValue(12.345f));
		assertEquals(String.format("%1.3f A", 0.5f), Quantity.CURRENT_MAIN.formatValue(0.5f));
	}
}

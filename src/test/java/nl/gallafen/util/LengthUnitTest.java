package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Lengths in a layout file carry a unit attribute; the reader parses it with LengthUnit.parse and
 * stores every length in the default unit (centimetres).
 */
public class LengthUnitTest {

    @Test
    public void parseMatchesTheNameInAnyCaseAndFallsBackToCentimetres() {
        assertSame(LengthUnit.MM, LengthUnit.parse("mm"));
        assertSame(LengthUnit.FT, LengthUnit.parse("Ft"));
        assertSame(LengthUnit.CM, LengthUnit.parse("furlong"));
        assertSame(LengthUnit.CM, LengthUnit.parse(""));
        assertSame(LengthUnit.CM, LengthUnit.parse(null));
    }

    @Test
    public void lengthsAreConvertedToTheDefaultUnitAndToMetres() {
        assertEquals(5.08f, LengthUnit.IN.toDefault(2f), 1e-5f);
        assertEquals(30.48, LengthUnit.FT.toDefault(1.0), 1e-9);
        assertEquals(0.25f, LengthUnit.MM.offset(250f), 1e-6f);
        assertEquals(120f, LengthUnit.M.convert(LengthUnit.CM, 1.2f), 1e-4f);
        assertEquals(0.1f, LengthUnit.CM.convert(LengthUnit.CM, 0.1f), 0f);
    }
}

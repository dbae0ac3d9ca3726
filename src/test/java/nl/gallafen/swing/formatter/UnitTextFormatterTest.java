package nl.gallafen.swing.formatter;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormatSymbols;

import org.junit.Test;

import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.TimeScale;

/**
 * Text typed with a unit label is read back into the formatter's own unit.
 */
public class UnitTextFormatterTest {

    @Test
    public void unitLabelShownForNullCommitsAsNullValue() throws Exception {
        LengthConversionFormatter formatter = new LengthConversionFormatter(LengthUnit.CM);
        String shown = formatter.valueToString(null);
        assertEquals(ConversionFormatter.ZERO_VALUE, formatter.stringToValue(shown));
    }

    @Test
    public void fractionInLargerUnitIsKept() throws Exception {
        TimeIntegerFormatter formatter = TimeIntegerFormatter.of(TimeScale.MS);
        char dot = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        assertEquals(1500, ((Number) formatter.stringToValue("1" + dot + "5 s")).intValue());
    }
}

package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.format.ChangeNotifyingFormatter;
import nl.gallafen.util.ValueParser;

/**
 * Formats integer values as percentages.
 *
 */
class PercentFormatter extends ChangeNotifyingFormatter {
    private static final long serialVersionUID = 558303337500885505L;

    /**
     * Creates a new formatter.
     */
    public PercentFormatter() {
    }

    @Override
    public String valueToString(Object value) {
        if (value instanceof Number) {
            final int number = ((Number) value).intValue();

            // Zero, negatives and non-numbers all show "0 %". Fractions are truncated, so 2.7
            // shows "2 %".
            return number > 0 ? number + " %" : "0 %"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        return "0 %"; //$NON-NLS-1$

    }

    @Override
    public Object stringToValue(String file) {
        int last = file.length();

        // strip trailing non-digit characters such as the percent sign
        while (last > 0 && !Character.isDigit(file.charAt(last - 1)))
            last -= 1;

        // Only trailing characters are stripped: "25 %" parses as 25, while leading text is kept.
        // 0 is passed to parseInt as the fallback.
        return ValueParser.parseInt(file.substring(0, last), 0);
    }
}

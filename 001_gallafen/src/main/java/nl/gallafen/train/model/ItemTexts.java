package nl.gallafen.train.model;

import nl.gallafen.util.Codecs;

/**
 * Texts shown for the numeric values of items.
 */
public final class ItemTexts {

    private ItemTexts() {
    }

    /**
     * The value as a decimal, hexadecimal and binary number: 5 gives "5 = 0x05 = 00000101".
     */
    public static String getToolTip(int value) {
        StringBuilder builder = new StringBuilder();
        builder.append(value);
        builder.append(" = 0x");
        builder.append(String.format("%02X", value));
        builder.append(" = ");
        Codecs.appendBinary(builder, value, 8);
        return builder.toString();
    }
}

package nl.gallafen.train.model;

/**
 * Texts about the rules of decoder slots.
 */
public final class DecoderInfo {

    private DecoderInfo() {
    }

    /**
     * The tooltip of a rule: its number as decimal, hexadecimal and binary number.
     */
    public static String tooltipFor(int rule) {
        return ItemTexts.getToolTip(rule);
    }
}

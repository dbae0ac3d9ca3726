package nl.gallafen.train.swing.render;

import java.awt.Color;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.control4.Monitor;
import nl.gallafen.train.util.Grouping;

/**
 * <p>Helper class for text rendering.</p>
 */
public abstract class TextRenderer extends AbstractRenderer {

    /** Colour of a text that reports a fault. */
    protected static final Color errorColor = Color.RED;

    /** Colour of a text in a selected row, for its dark background. */
    protected static final Color highlightColor = LIGHT_BLUE;

    /** Colour of a text in a row that is not selected. */
    protected static final Color defaultColor = NAVY;

    /** Colour of the text of an occupied item. */
    protected static final Color OCCUPIED_COLOR = Color.RED;

    /** Colour of a text in a selected row, as {@link #highlightColor}. */
    protected static final Color SELECTED_TEXT_COLOR = highlightColor;

    /** Colour of a text in a row that is not selected, as {@link #defaultColor}. */
    protected static final Color TEXT_COLOR = defaultColor;

    /**
     * One builder is reused across calls; subclasses must clear it, or use takeText, before
     * building the next text.
     */
    private final StringBuilder textBuilder = new StringBuilder();


    /**
     * Clears the text.
     */
    protected final void clearText() {
        textBuilder.setLength(0);
    }

    /**
     * @return whether the text is empty
     */
    protected final boolean isEmpty() {
        return textBuilder.length() == 0;
    }

    /**
     * @param value       the value to append
     */
    protected final void append(CharSequence value) {
        textBuilder.append(value);
    }

    /**
     * @param value       the value to append
     * @param startOffset the start offset
     */
    protected final void appendFrom(CharSequence value, int startOffset) {
        // Appends from the offset to the end, so "abcdef" from 2 adds "cdef".
        textBuilder.append(value, startOffset, value.length());
    }

    /**
     * @param value       the value to append
     * @param startOffset the start offset
     * @param length      the end offset (exclusive)
     */
    protected final void appendRange(CharSequence value, int startOffset, int length) {
        // The third argument is an end offset, not a length, so appendRange("abcdef", 1, 3) adds
        // "bc".
        textBuilder.append(value, startOffset, length);
    }

    /**
     * @param value the value to append
     */
    protected final void appendString(String value) {
        textBuilder.append(value);
    }

    /**
     * @param value the value to append
     */
    protected final void appendChar(char value) {
        textBuilder.append(value);
    }

    /**
     * @param value the value to append
     */
    protected final void appendInt(int value) {
        textBuilder.append(value);
    }

    /**
     * @param divider the divider
     * @param value   the value to append
     */
    protected final void appendWithIndex(Grouping divider, int value) {
        divider.appendAddress(textBuilder, value);
    }

    /**
     * @param divider the divider
     * @param address the address
     */
    protected final void append(Grouping divider, Address3 address) {
        address.appendFormatted(textBuilder, divider);
    }

    /**
     * @param divider the divider
     * @param address the address
     */
    protected final void append(Grouping divider, AddressList address) {
        address.appendTo(textBuilder, divider);
    }

    /**
     * @param divider the divider
     * @param pairing the pairing
     */
    protected final void append(Grouping divider, Monitor pairing) {
        DescriptionFormatter.appendTrailingId(pairing, divider, textBuilder);
    }

    /**
     * @return the result
     */
    protected final String getText() {
        return textBuilder.toString();
    }

    /**
     * Returns the text and clears it.
     *
     * @return the result
     */
    protected final String takeText() {
        // Resetting the builder after copying lets the next text start empty without a separate
        // clearText call.
        String result = textBuilder.toString();
        textBuilder.setLength(0);
        return result;
    }
}

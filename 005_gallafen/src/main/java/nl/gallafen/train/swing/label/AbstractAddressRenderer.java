package nl.gallafen.train.swing.label;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.mapping.Mapping;
import nl.gallafen.train.util.Grouping;

/**
 * {@link AbstractAddressRenderer} is a {@link LabelRenderer} that renders addresses as text. The
 * text is built up with the append methods and taken with {@link #buildText()}.
 */
public abstract class AbstractAddressRenderer extends LabelRenderer {

    /** Colour of the addresses of a marked item. */
    protected static final Color markedColor = new Color(192, 0, 0);

    /** Colour of a single address in a selected row. */
    protected static final Color selectedColor = Color.WHITE;

    /** Colour of a single address. */
    protected static final Color addressColor = new Color(0, 0, 160);

    private final StringBuilder text = new StringBuilder();

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {

        // A reused renderer starts every value with empty text.
        text.setLength(0);
        renderLabel(value, label, context, target);

    }

    /**
     * <p>Configures the label for the supplied value.</p>
     *
     * @param item     The value to render.
     * @param label    The label to configure.
     * @param context  The context of the current renderer and the component usage.
     * @param controls The controls used while rendering the label.
     */
    protected abstract void renderLabel(Object item, JLabel label,
            RenderContext context, StyleTarget controls);

    /**
     * Appends the addresses of the list, runs of consecutive addresses as a range.
     */
    protected void appendAddresses(Grouping grouping, AddressList addresses) {

        addresses.appendTo(text, grouping);

    }

    /**
     * Appends the name of the mapping.
     */
    protected void appendMapping(Grouping grouping, Mapping mapping) {

        text.append(mapping.getName());

    }

    /**
     * Appends the address number in the grouping.
     */
    protected void appendNumber(Grouping grouping, int number) {

        grouping.appendAddress(text, number);

    }

    protected void appendChar(char c) {

        text.append(c);

    }

    /**
     * @return true when text has been appended since the last {@link #buildText()}
     */
    protected boolean hasText() {

        return text.length() > 0;

    }

    /**
     * @return the text appended so far; the text is emptied for the next value
     */
    protected String buildText() {

        String result = text.toString();
        text.setLength(0);
        return result;

    }

}

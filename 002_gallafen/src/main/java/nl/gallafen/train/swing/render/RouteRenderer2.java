/*
 * Builds the address text of a track element, or of a bare Address3, using the text buffer
 * inherited from TextRenderer: append calls fill the buffer and takeText reads the text out. An
 * element with addresses shows them. An element without addresses, but with a valid identifier
 * that has a sub-index, shows the matching store entry followed by that index. The grouping comes
 * from the element or, when it is invalid, from the formatter for the element's controller. Any
 * value that produces no text is shown as "-". The foreground color is set on every call.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.util.Grouping;

/**
 * Renders the address of a track element.
 */

public final class RouteRenderer2 extends TextRenderer {

    /**
     * May be null. In that case invalid groupings are kept as they are, and a bare Address3 is
     * grouped with Grouping.INVALID.
     */
    private final SignalInfoFormatter formatter;

    public RouteRenderer2(SignalInfoFormatter signalFormatter) {
        formatter = signalFormatter;
        // The label is centred once, here in the constructor, rather than on each render.
        getLabel().setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    }

    @Override
    public Class getValueClass() {
        return Address3.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel renderer, RenderContext parameters, RenderStyle status) {
        String tooltipText = null;
        String address = null;
        Color color = null;
        if (value instanceof TrackElement) {
            TrackElement element = (TrackElement) value;
            Address3 occupancy = element.getAddresses();
            Grouping grouping = element.getGrouping();
            // The grouping is replaced only when a formatter was given. With a null formatter, the
            // invalid grouping is used as is.
            if (grouping.isInvalid() && formatter != null) {
                // Use the grouping of the element's controller
                Controller controller = element.getTrain();
                grouping = formatter.resolveWorld(controller);
            }
            if (occupancy != null) {
                append(grouping, occupancy);
                address = takeText();
                // The tooltip repeats the address text in full.
                tooltipText = address;
                // An address without an interface to serve it is shown as an error.
                if (element.getTrain() == null) {
                    color = errorColor;
                }
            } else {
                // An element with neither addresses nor a valid identifier that has a sub-index
                // leaves address and color null, so it shows "-" in the normal color.
                Identifier identifier = element.getIdentifier();
                if (identifier.isValid() && identifier.hasSubIndex()) {
                    Controller controller = element.getTrain();
                    if (controller != null) {
                        AccessoryStore stationStore = controller.findLayout(identifier);
                        if (stationStore != null) {
                            append(grouping, stationStore);
                            // The tooltip puts the store's label in front of the identifier. If
                            // there is no controller or no store, the identifier's plain string is
                            // used instead, further down.
                            tooltipText = identifier.toPrefixedString(stationStore.getLabel() + " = ");
                        }
                    }
                    if (isEmpty() && !grouping.isGrouped()) {
                        // Add some padding
                        appendChar('.');
                    }
                    appendWithIndex(grouping, identifier.getSubIndex());
                    address = takeText();
                    if (tooltipText == null) {
                        tooltipText = identifier.toString();
                    }
                    // An identifier-based address gets the highlight color in a selected row and
                    // the default color otherwise. An address-based one keeps the normal color
                    // unless it is marked as an error above.
                    color = parameters.isSelected() ? highlightColor : defaultColor;
                }
            }
        } else if (value instanceof Address3) {
            Address3 item = (Address3) value;
            // A bare address has no element to take a grouping from, so it uses the formatter's
            // fallback value, or Grouping.INVALID when there is no formatter.
            append(formatter != null ? formatter.getFallbackValue() : Grouping.INVALID, item);
            address = takeText();
            tooltipText = address;
        }
        // A null address shows "-". This also covers values of any other type and a null value.
        renderer.setText(!(address != null) ? "-" : address);
        renderer.setToolTipText(tooltipText);
        // Null restores the normal foreground after an error or highlight color used for an
        // earlier value.
        status.setForegroundColor(color);
    }
}

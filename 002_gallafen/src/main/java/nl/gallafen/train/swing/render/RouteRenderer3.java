/*
 * Renders an address list, or an item holding a route, as centred text with tooltip and colour.
 * For a route holder, the text is built from the holder's route. With no route, it is built from
 * the identifier's sub-index and the feedback grid the train's controller has for that identifier.
 * An invalid grouping is first resolved through the formatter. A plain address list is formatted
 * with the formatter's fallback grouping. A label with no text shows a dash.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.swing.formatters.AbstractInfoFormatter;
import nl.gallafen.train.util.Grouping;

public final class RouteRenderer3 extends TextRenderer {
    /**
     * This may be null: then no grouping is resolved and plain lists are formatted with
     * Grouping.INVALID.
     */
    private final AbstractInfoFormatter resolver;

    public RouteRenderer3() {
        this(null);
    }

    public RouteRenderer3(AbstractInfoFormatter provider) {
        resolver = provider;
        getLabel().setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Class getValueClass() {
        return AddressList.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
        String text = null;
        String tooltip = null;
        Color textColor = null;
        if (value instanceof RouteHolder) {
            RouteHolder holder = (RouteHolder)value;
            AddressList route = holder.getRoute();
            Grouping grouping = holder.getGrouping();
            // An invalid grouping is replaced by the one the formatter resolves for the holder's
            // controller.
            if (grouping.isInvalid() && resolver != null) {
                Controller controller = holder.getTrain();
                grouping = resolver.resolveWorld(controller);
            }
            // With a route, text and tooltip are the same, and an occupied holder gets the
            // occupied colour.
            if (route != null) {
                append(grouping, route);
                text = takeText();
                tooltip = text;
                if (holder.isOccupied()) {
                    textColor = OCCUPIED_COLOR;
                }
            }
            else {
                Identifier identifier = holder.getIdentifier();
                // Without a route, text is built only for a valid identifier that has a sub-index.
                // Otherwise text and tooltip stay null, and the label shows "-" with no tooltip.
                if (identifier.isValid() && identifier.hasSubIndex()) {
                    Controller controller = holder.getTrain();
                    // The grid lookup needs a controller and a holder that is a rail item.
                    if (controller != null && holder instanceof RailItem) {
                        FeedbackGrid grid = controller.getFeedbacksFor(identifier);
                        if (grid != null) {
                            append(grouping, grid);
                            // For example, a grid offset of 3 gives the prefix "3 = " to the
                            // identifier's text.
                            tooltip = identifier.toPrefixedString(grid.getOffset() + " = ");
                        }
                    }
                    // When nothing has been appended yet and the grouping is not grouped, a '.'
                    // goes before the sub-index.
                    if (isEmpty() && !grouping.isGrouped()) {
                        appendChar('.');
                    }
                    appendWithIndex(grouping, identifier.getSubIndex());
                    text = takeText();
                    if (tooltip == null) {
                        tooltip = identifier.toString();
                    }
                    // The colour follows the selection state of the cell.
                    textColor = context.isSelected() ? SELECTED_TEXT_COLOR : TEXT_COLOR;
                }
            }
        }
        else if (value instanceof AddressList) {
            // A plain list gets no tooltip and no colour.
            text = ((AddressList)value).format((String)null, resolver != null ? resolver.getFallbackValue() : Grouping.INVALID);
        }
        label.setText(text != null ? text : "-");
        label.setToolTipText(tooltip);
        // The colour stays null unless a case above set it.
        style.setForegroundColor(textColor);
    }
}

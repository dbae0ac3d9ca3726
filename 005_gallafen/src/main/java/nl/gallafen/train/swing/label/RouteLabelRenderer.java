package nl.gallafen.train.swing.label;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.address.Addressable;
import nl.gallafen.train.model.mapping.Mapping;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.swing.source.GroupingSource;
import nl.gallafen.train.world.World;

/**
 * Shows the address or addresses of an Addressable, or a bare AddressList, as centred text. Text
 * is built through the builder inherited from the parent class.
 */
public final class RouteLabelRenderer extends AbstractAddressRenderer {

    private final GroupingSource resolver;

    public RouteLabelRenderer() {

        this(null);

    }

    public RouteLabelRenderer(GroupingSource resolver) {

        this.resolver = resolver;
        getLabel().setHorizontalAlignment(SwingConstants.CENTER);

    }

    @Override
    public Class getType() {

        return AddressList.class;

    }

    /**
     * <p>Configures an instance of {@link JLabel} for the supplied main object.</p>
     *
     * @param item     The main object of which to render an instance of {@link JLabel}
     *                 as the renderer's component.
     * @param label    The {@link JLabel} to configure based on the supplied
     *                 main object.
     * @param context  The context holding state and information about the current renderer
     *                 and the component usage.
     * @param controls The controls used while renderer the label.
     */
    @Override
    protected void renderLabel(Object item, JLabel label,
            RenderContext context, StyleTarget controls) {


        String labelText = null;
        String tooltip = null;
        Color color = null;

        if ( item instanceof Addressable ) {

            Addressable input = (Addressable)item;
            AddressList address = input.getAddresses();
            Grouping grouping = input.getGrouping();

            // A grouping the item does not set itself is resolved from the world only when there
            // is a resolver. Without one, it is used as it is.
            if ( grouping.isInvalid() && resolver != null ) {

                World world = input.getWorld();
                grouping = resolver.groupingFor(world);

            }

            if ( address != null ) {

                appendAddresses(grouping, address);

                labelText = buildText();
                tooltip = labelText;

                if ( input.isMarked() ) {

                    color = markedColor;

                }

            }
            else {

                // The single address is shown only when it is both valid and assigned. Otherwise
                // the label shows "-" with no tooltip.
                Address value = input.getAddress();

                if ( value.isValid() && value.isAssigned() ) {

                    World world = input.getWorld();

                    // Only Feedback items look up a mapping. When one is found, its name goes
                    // before the number in the text and is used in the tooltip.
                    if ( world != null && input instanceof Feedback ) {

                        Mapping mapping = world.findMapping(value);

                        if ( mapping != null ) {

                            appendMapping(grouping, mapping);
                            tooltip = value.format(mapping.getName() + " = ");

                        }

                    }

                    // Separates the text so far from the address number
                    if ( hasText() && grouping.isGrouped() ) {

                        appendChar('.');

                    }

                    appendNumber(grouping, value.getNumber());
                    labelText = buildText();

                    if ( tooltip == null ) {

                        tooltip = value.toString();

                    }

                    // A list of addresses keeps the default colour unless the item is marked. A
                    // single address is always coloured.
                    color = context.isSelected() ? selectedColor : addressColor;

                }

            }

        }
        else if ( item instanceof RouteHolder ) {

            // A table row passes its holder: its route is shown as a bare list.
            renderLabel(((RouteHolder)item).getRoute(), label, context, controls);
            return;

        }
        else if ( item instanceof AddressList ) {

            AddressList address = (AddressList)item;
            // With no resolver, a bare list is formatted with Grouping.NORMAL.
            labelText = address.format((String)null, resolver != null ? resolver.getDefaultGrouping() : Grouping.NORMAL);

        }

        label.setText(labelText != null ? labelText : "-");
        label.setToolTipText(tooltip);

        // A null colour resets the foreground, so a reused label does not keep the colour of the
        // previous item.
        controls.setForeground(color);

    }


}

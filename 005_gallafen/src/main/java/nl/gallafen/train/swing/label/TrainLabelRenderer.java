/*
 * Turns action objects into label text, tooltip and icon by testing the value against a fixed
 * chain of instanceof checks, so the first matching type wins. Most branches combine the action's
 * context item and its target as quoted names joined by an arrow or a slash, and use "-" for a
 * missing part. The tooltip comes from DescriptionFormatter or repeats the text. Icons come from
 * the IconFactory, one reused RouteIcon, a console ResourceIcon or helper classes, and branches
 * without an icon clear it, because the label is reused from value to value.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.format.TimeFormatter;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.RouteIcon;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Action;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.ClosedLocationIndicatorAction;
import nl.gallafen.train.model.ClosedLocationTargetAction;
import nl.gallafen.train.model.ContextAction;
import nl.gallafen.train.model.DelayAction;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Destination;
import nl.gallafen.train.model.DestinationAction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.EventAction;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.action.FunctionAction;
import nl.gallafen.train.model.IndicatorAction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.train.model.LocationIndicatorAction;
import nl.gallafen.train.model.LocationTargetAction;
import nl.gallafen.train.model.LogAction;
import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.ModeAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.NoteAction;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.action.RouteAction;
import nl.gallafen.train.model.SegmentTarget;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateCondition;
import nl.gallafen.train.model.TargetAction;
import nl.gallafen.train.model.TypedItem;
import nl.gallafen.train.swing.icon.IconFactory;
import nl.gallafen.train.swing.entries.ComponentKind;

public final class TrainLabelRenderer extends LabelRenderer {

    /**
     * A single apostrophe, so a name Foo becomes 'Foo'.
     */
    private static final char QUOTE             = '\'';

    private final IconFactory                   iconFactory;

    /**
     * One RouteIcon shared by all route rows; the route branch re-points it with setRoute before
     * putting it on the label.
     */
    private final RouteIcon                     routeIcon;

    private final ResourceIcon                  consoleIcon;

    private final TimeFormatter                 timeFormatter;

    public TrainLabelRenderer(TimeFormatter timeFormatter) {

        iconFactory = new IconFactory();
        routeIcon = new RouteIcon(IconSize.NORMAL);
        // Icon for LogAction rows, loaded once from the resource named "console".
        consoleIcon = ResourceIcon.create("console", IconSize.NORMAL);
        // The time formatter is used only by the DelayAction branch.
        this.timeFormatter = timeFormatter;

    }

    /**
     * <p>Returns the supplied labelled's name enquoted.</p>
     * <p/>
     *
     * @param labelled The labelled.
     * @return The name of item enquoted.
     */
    public static final String quoteName(Labelled labelled) {

        // Plain string concatenation; a null name gives 'null'.
        return QUOTE + labelled.getName() + QUOTE;

    }

    /**
     * Returns the layout element's name enquoted, as {@link #quoteName(Labelled)} does.
     */
    public static final String quoteName(TrackElement element) {

        return QUOTE + element.getName() + QUOTE;

    }

    /**
     * Returns the event's name enquoted, as {@link #quoteName(Labelled)} does.
     */
    public static final String quoteName(Event event) {

        return QUOTE + event.getName() + QUOTE;

    }

    /**
     * <p>Returns the function's name enquoted, followed by ':' and the
     * value unless the value is empty.</p>
     *
     * @param function The function.
     * @param value    The function's value.
     * @return The function's name enquoted, with the value appended
     * unless the value is empty.
     */
    public static final String quoteNameWithValue(Function function,
            Direction value) {

        // An empty value drops the colon and the value; otherwise function Horn with value V gives
        // 'Horn':V.
        if ( value.isEmpty() ) {

            return QUOTE + function.getName() + QUOTE;

        }

        // 32 is only the initial capacity; the builder grows for longer names.
        StringBuilder builder = new StringBuilder(32);

        builder.append(QUOTE);
        builder.append(function.getName());
        builder.append(QUOTE);
        builder.append(':');
        builder.append(value.getValue());

        return builder.toString();

    }

    @Override
    public Class getType() {

        return Action.class;

    }

    /**
     * <p>Configures an instance of {@link JLabel} for the supplied main object.</p>
     *
     * @param item          The main object of which to render an instance of {@link JLabel}
     *                      as the renderer's component.
     * @param label         The {@link JLabel} to configure based on the supplied
     *                      main object.
     * @param renderContext The context holding state and information about the current renderer
     *                      and the component usage.
     * @param controls      The controls used while renderer the label.
     */
    @Override
    protected void renderValue(Object item, JLabel label,
            RenderContext renderContext, StyleTarget controls) {

        // This fully qualified RouteAction is a different type from the imported
        // nl.gallafen.train.model.action.RouteAction tested further down, and it has to be named
        // in full because the import takes the simple name.
        if ( item instanceof nl.gallafen.train.model.RouteAction ) {

            nl.gallafen.train.model.RouteAction accessoryAction = (nl.gallafen.train.model.RouteAction)item;

            // A null element is shown as "-".
            TrackElement host = accessoryAction.getHost();
            // The route is read as a State and only feeds the icon; the text and tooltip come from
            // the host alone.
            State accessory = accessoryAction.getRoute();

            if ( host != null ) {

                label.setText(quoteName(host));
                label.setToolTipText(DescriptionFormatter
                        .describeItem(host));

            }
            else {

                label.setText("-");
                // The tooltip is cleared so the previous row's tooltip does not stay on the reused
                // label.
                label.setToolTipText(null);

            }

            // The icon is always set, even when the context is null.
            label.setIcon(iconFactory.createIcon(host, accessory));

        }
        else if ( item instanceof StateCondition ) {

            StateCondition condition = (StateCondition)item;

            TrackElement host = condition.getHost();
            // The state comes from the condition's query, not from the element itself.
            State value = condition.getTarget();

            if ( host != null ) {

                label.setText(quoteName(host));
                label.setToolTipText(DescriptionFormatter
                        .describeItem(host));

            }
            else {

                label.setText("-");
                label.setToolTipText(null);

            }

            // This three-argument createIcon call also passes the condition's definition, unlike
            // the route branch's two-argument call.
            label.setIcon(iconFactory.createIcon(host, condition.getDefinition(), value));

        }
        else if ( item instanceof RouteAction ) {

            // The imported action.RouteAction shows the route name, prefixed by the context when
            // there is one.
            RouteAction routeAction = (RouteAction)item;

            // The route setting and its route are used without null checks, so both must be
            // present.
            Route route = routeAction.getRouteSetting().getRoute();
            String routeName = route.getName();

            Item context = routeAction.getContext();

            String text = null;

            if ( context != null ) {

                // The arrow is U+2192, so context Yard and route R1 give 'Yard' → R1.
                text = quoteName(context) + " \u2192 " + routeName;

            }
            else {

                text = routeName;

            }

            // Re-points the shared icon; the label gets the same instance for every route row.
            routeIcon.setRoute(route);
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(routeIcon);

        }
        else if ( item instanceof ModeAction ) {

            ModeAction segmentAction = (ModeAction)item;

            // The mode setting and its mode must be non-null; the text follows the same context →
            // name pattern as routes.
            Mode mode = segmentAction.getModeSetting().getMode();
            Item context = segmentAction.getContext();

            String modeName = mode.getName();

            String text = null;

            if ( context != null ) {

                text = quoteName(context) + " \u2192 " + modeName;

            }
            else {

                text = modeName;

            }

            label.setText(text);
            label.setToolTipText(text);
            // Mode rows have no icon, so any icon left from the previous value is cleared.
            label.setIcon(null);

        }
        else if ( item instanceof IndicatorAction ) {

            // Without a context, the text names which locations the indicator covers. The two
            // specific subtypes are tested before the all-locations fallback.
            IndicatorAction indicator = (IndicatorAction)item;
            Item context = indicator.getContext();

            String text = null;

            if ( context != null ) {

                text = TrainLabelRenderer.quoteName(context);

            }
            else if ( indicator instanceof LocationIndicatorAction ) {

                text = ComponentKind.LOCATION.getText();

            }
            else if ( indicator instanceof ClosedLocationIndicatorAction ) {

                text = ComponentKind.CLOSED_LOCATION.getText();

            }
            else {

                text = ComponentKind.ALL_LOCATIONS.getText();

            }

            label.setText(text);
            label.setToolTipText(text);
            // The icon depends only on the indicator, not on whether there is a context.
            label.setIcon(IndicatorIcons.iconFor(indicator.getIndicator()));

        }
        else if ( item instanceof TargetAction ) {

            // Target rows read context → target, with each side falling back to a kind text; a
            // LocationTargetAction with no context and target T gives the location text → 'T'.
            TargetAction targetAction = (TargetAction)item;
            Item context = targetAction.getContext();

            SegmentTarget target = targetAction.getTarget();

            String contextText = null;

            if ( context != null ) {

                contextText = TrainLabelRenderer.quoteName(context);

            }
            else if ( targetAction instanceof LocationTargetAction ) {

                contextText = ComponentKind.LOCATION.getText();

            }
            else if ( targetAction instanceof ClosedLocationTargetAction ) {

                contextText = ComponentKind.CLOSED_LOCATION.getText();

            }
            else {

                contextText = ComponentKind.ALL_LOCATIONS.getText();

            }

            String targetText = null;

            if ( target != null ) {

                targetText = TrainLabelRenderer.quoteName(target);

            }
            else {

                targetText = ComponentKind.TRACK_SEGMENT.getText();

            }

            // Each side is assigned on every path above, so both halves are always filled in.
            String text = contextText + " \u2192 " + targetText;

            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);

        }
        else if ( item instanceof DestinationAction ) {

            // Unlike the target branch, a missing context always falls back to the location text,
            // with no subtype check.
            DestinationAction destinationAction = (DestinationAction)item;
            Item context = destinationAction.getContext();
            Destination target = destinationAction.getDestination();
            String contextText = null;

            if ( context != null ) {

                contextText = TrainLabelRenderer.quoteName(context);

            }
            else {

                contextText = ComponentKind.LOCATION.getText();

            }

            String targetText = null;

            if ( target != null ) {

                targetText = TrainLabelRenderer.quoteName(target);

            }
            else {

                targetText = ComponentKind.DESTINATION.getText();

            }

            String text = contextText + " \u2192 " + targetText;

            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);

        }
        else if ( item instanceof EventAction ) {

            // Four cases, by which of context and event are null; context C with no event gives
            // 'C' / - and only C's description as tooltip.
            EventAction eventAction = (EventAction)item;
            Item context = eventAction.getContext();
            Event event = eventAction.getEvent();

            if ( event == null ) {

                if ( context == null ) {

                    label.setText("- / -");
                    label.setToolTipText(null);

                }
                else {

                    label.setText(TrainLabelRenderer.quoteName(context) + " / " + "-");
                    label.setToolTipText(DescriptionFormatter.describeItem(context));

                }

            }
            else {

                if ( context == null ) {

                    label.setText("- / " +
                            quoteName(event));
                    label.setToolTipText(DescriptionFormatter.describeItem(event));

                }
                else {

                    label.setText(TrainLabelRenderer.quoteName(context) + " / " +
                            quoteName(event));
                    // Both descriptions are joined with the same " / " separator as the text.
                    label.setToolTipText(DescriptionFormatter.describeItem(context) + " / " +
                            DescriptionFormatter.describeItem(event));

                }

            }

            // Event rows never show an icon.
            label.setIcon(null);

        }
        else if ( item instanceof FunctionAction ) {

            FunctionAction functionAction = (FunctionAction)item;
            Item context = functionAction.getContext();
            Function function =
                    functionAction.getFunction();

            // The value goes to quoteNameWithValue, which calls isEmpty on it, so it must be
            // non-null whenever there is a function.
            Direction value =
                    functionAction.getValue();

            if ( function == null ) {

                if ( context == null ) {

                    label.setText("- / -");
                    label.setToolTipText(null);

                }
                else {

                    label.setText(TrainLabelRenderer
                            .quoteName(context) + " / " + "-");
                    label.setToolTipText(DescriptionFormatter
                            .describeItem(context));

                }

            }
            else {

                if ( context == null ) {

                    // With no context, function F and an empty value give - / 'F'.
                    label.setText("- / " + quoteNameWithValue(function, value));
                    label.setToolTipText(DescriptionFormatter
                            .describeItem(function));

                }
                else {

                    label.setText(quoteName(context) + " / " +
                            quoteNameWithValue(function, value));
                    label.setToolTipText(DescriptionFormatter
                            .describeItem(context) + " / " +
                            DescriptionFormatter.describeItem(function));

                }

            }

            label.setIcon(null);

        }
        else if ( item instanceof ContextAction ) {

            // Reached only by values that no earlier branch matched, so the subtypes handled above
            // never get here.
            Item context = ((ContextAction)item).getContext();

            if ( context != null ) {

                label.setText(quoteName(context));
                label.setToolTipText(DescriptionFormatter.describeItem(context));

            }
            else {

                label.setText("-");
                label.setToolTipText(null);

            }

            label.setIcon(null);

        }

        else if ( item instanceof NoteAction ) {

            // The note must be non-null; its text is shown with neither icon nor tooltip.
            String text = ((NoteAction)item).getNote().getText();

            label.setText(text);
            label.setIcon(null);
            label.setToolTipText(null);

        }

        else if ( item instanceof TypedItem ) {

            TypedItem command = (TypedItem)item;
            String name = command.getName();

            label.setText(name);
            // The icon is chosen per command by CommandIcons, and the name serves as both text and
            // tooltip.
            label.setIcon(CommandIcons.iconFor(command));
            label.setToolTipText(name);

        }

        else if ( item instanceof LogAction ) {

            String logMessage = ((LogAction)item).getMessage();

            label.setText(logMessage);
            label.setIcon(consoleIcon);

            label.setToolTipText(logMessage);

        }

        else if ( item instanceof DelayAction ) {

            // The delay is kept in milliseconds
            float second = ((DelayAction)item).getDelay() / 1000f;

            // Dividing by the float 1000f keeps fractions, so 2500 ms becomes 2.5 rather than 2.
            // The text is then format(0f, false) + " - " + format(2.5f, true).
            renderDefault(timeFormatter.format(0f, false) + " - " + timeFormatter.format(second, true), label);

        }

        else {

            // Anything else, null included, gets the superclass's default rendering.
            renderDefault(item, label);

        }

    }


}

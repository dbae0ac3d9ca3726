/*
 * Renders the actions, conditions, events and steps of the train model as one label: text, tooltip
 * and icon are chosen by the value's type. A referenced item is shown by its name in single
 * quotes, with a formatted description as tooltip. A missing reference shows as "-" or as a
 * route-choice label. Relations read as "source → target" and pairs as "first / second". The
 * instanceof chain is tried from top to bottom, so the first type a value matches decides its
 * look, and values of no listed type go to renderDefault.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.format.TimeFormatter;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.ToggleIcon;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.BaseItem;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.model.CarChangeRoute;
import nl.gallafen.train.model.CarRouteSelect;
import nl.gallafen.train.model.ChangeTrainType;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.CommandLineAction;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.EventBase;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.NodeRoute;
import nl.gallafen.train.model.RandomDelay;
import nl.gallafen.train.model.ReferencedDelay;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteBase;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.RouteStateAction;
import nl.gallafen.train.model.SidedReference;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateCondition;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.model.TimeStep;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainChangeRoute;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.TrainRouteAction;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.swing.controls.choice.RouteChoiceLabels;
import nl.gallafen.train.swing.icon.IconFactory;

public final class TrainObjectRenderer extends LabelRenderer {
    /**
     * This quote goes on both sides of a name, so an item named Yard shows as 'Yard'.
     */
    private static final char quoteChar = '\'';
    /**
     * Makes the icon for a referenced element together with its state.
     */
    private final IconFactory iconProvider = new IconFactory();
    /**
     * One toggle icon is shared by all channel values, and its value is set before each use.
     */
    private final ToggleIcon statusIcon = new ToggleIcon(IconSize.NORMAL);
    /**
     * The icon for command-line actions is loaded once.
     */
    private final ResourceIcon consoleIcon = ResourceIcon.create("console", IconSize.NORMAL);
    /**
     * Formats the bounds of random delays.
     */
    private final TimeFormatter timeFormatter;

    public TrainObjectRenderer(TimeFormatter timeFormatter) {
        this.timeFormatter = timeFormatter;
    }

    /**
     * Each caller in this class checks the item for null before calling.
     */
    public static final String quoteName(ResourceItem element) {
        return quoteChar + element.getName() + quoteChar;
    }

    /**
     * The quoted name of a route, as for an item.
     */
    public static final String quoteName(RouteElement route) {
        return quoteChar + route.getName() + quoteChar;
    }

    /**
     * Both sides give just the quoted name. A single side adds a colon and the side's label, for
     * example 'Group':L for a side labelled L.
     */
    public static final String quoteNameWithValue(TrainGroup group, TrackSide side) {
        if (side.isBoth()) {
            return quoteChar + group.getName() + quoteChar;
        }
        // 32 is only the starting capacity; longer names grow the builder.
        StringBuilder builder = new StringBuilder(32);
        builder.append(quoteChar);
        builder.append(group.getName());
        builder.append(quoteChar);
        builder.append(':');
        builder.append(side.getLabel());
        return builder.toString();
    }

    @Override
    public Class getType() {
        return Action2.class;
    }

    /**
     * Each branch, apart from the two renderDefault ones, sets text, tooltip and icon itself, so a
     * reused label keeps nothing from the value drawn before.
     */
    @Override
    protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget style) {
        // A route action pairs a referenced element with the route state it asks for.
        if (value instanceof RouteAction) {
            RouteAction routeAction = (RouteAction)value;
            TrackElement element = routeAction.getRef();
            State state = routeAction.getRoute();
            if (element != null) {
                label.setText(quoteName(element));
                label.setToolTipText(DescriptionFormatter.describe(element));
            }
            else {
                label.setText("-");
                label.setToolTipText(null);
            }
            // The icon is made even when the element is null; the provider then gets null with the
            // state.
            label.setIcon(iconProvider.createIcon(element, state));
        }
        else if (value instanceof StateCondition) {
            StateCondition state = (StateCondition)value;
            TrackElement element = state.getRef();
            // The condition's state is resolved before it picks the icon.
            State st = state.getState().resolve();
            if (element != null) {
                label.setText(quoteName(element));
                label.setToolTipText(DescriptionFormatter.describe(element));
            }
            else {
                label.setText("-");
                label.setToolTipText(null);
            }
            label.setIcon(iconProvider.createIcon(element, st));
        }
        else if (value instanceof BaseItem) {
            BaseItem item = (BaseItem)value;
            // A base item is shown by its owner's source channel, which also sets the toggle icon.
            Channel channel = item.getOwner().getSource();
            String text = channel.getName();
            ResourceItem target = item.getRef();
            // With a target the text reads 'Target' → channel name, and without one it is just the
            // channel name. Text and tooltip are the same.
            String tooltip = target != null ? quoteName(target) + " \u2192 " + text : text;
            statusIcon.setValue(channel);
            label.setText(tooltip);
            label.setToolTipText(tooltip);
            label.setIcon(statusIcon);
        }
        else if (value instanceof EventBase) {
            EventBase event = (EventBase)value;
            // An event shows its type's key, after the quoted reference when there is one.
            EventType2 status = event.getValue().getType();
            ResourceItem item = event.getRef();
            String name = status.getKey();
            String tooltip = item != null ? quoteName(item) + " \u2192 " + name : name;
            label.setText(tooltip);
            label.setToolTipText(tooltip);
            // Events carry no icon.
            label.setIcon(null);
        }
        else if (value instanceof RouteStateAction) {
            RouteStateAction routeStateAction = (RouteStateAction)value;
            ResourceItem item = routeStateAction.getRef();
            // Without a reference, the subtype picks a generic label: train route, car route, or
            // plain route.
            String text = item != null ? quoteName(item) :
                routeStateAction instanceof TrainRouteAction ? RouteChoiceLabels.TRAIN_ROUTE.getText() :
                routeStateAction instanceof CarRouteSelect ? RouteChoiceLabels.CAR_ROUTE.getText() :
                RouteChoiceLabels.ROUTE.getText();
            label.setText(text);
            label.setToolTipText(text);
            // The icon shows the route status.
            label.setIcon(ActionRenderer.iconFor(routeStateAction.getRouteStatus()));
        }
        else if (value instanceof NodeRoute) {
            NodeRoute nodeRoute = (NodeRoute)value;
            ResourceItem item = nodeRoute.getRef();
            // The node is cast to RouteElement, so it must be one or null.
            RouteElement route = (RouteElement) nodeRoute.getNode();
            String itemText = item != null ? quoteName(item) :
                nodeRoute instanceof TrainChangeRoute ? RouteChoiceLabels.TRAIN_ROUTE.getText() :
                nodeRoute instanceof CarChangeRoute ? RouteChoiceLabels.CAR_ROUTE.getText() :
                RouteChoiceLabels.ROUTE.getText();
            // A missing route reads as the no-route label, giving for example 'A' → 'B', or the
            // train-route label → the no-route label.
            String routeText = route != null ? quoteName(route) : RouteChoiceLabels.NO_ROUTE.getText();
            String text = itemText + " \u2192 " + routeText;
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);
        }
        else if (value instanceof ChangeTrainType) {
            ChangeTrainType changeType = (ChangeTrainType)value;
            ResourceItem item = changeType.getRef();
            TrainType2 trainType = changeType.getTrainType();
            // A type change reads item → type, with the train-route label for a missing item and
            // the no-type label for a missing type.
            String itemText = item != null ? quoteName(item) : RouteChoiceLabels.TRAIN_ROUTE.getText();
            String typeText = trainType != null ? quoteName(trainType) : RouteChoiceLabels.NO_TYPE.getText();
            String text = itemText + " \u2192 " + typeText;
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);
        }
        else if (value instanceof RouteBase) {
            // A route base pairs a block with a station position as "block / position", with a
            // dash standing for each missing part.
            RouteBase route = (RouteBase)value;
            ResourceItem block = route.getRef();
            StationData position = route.getLocation();
            if (position == null) {
                // When both are missing the text is "- / -" with no tooltip.
                if (block == null) {
                    label.setText("- / -");
                    label.setToolTipText(null);
                }
                else {
                    label.setText(quoteName(block) + " / " + "-");
                    label.setToolTipText(DescriptionFormatter.describe(block));
                }
            }
            else if (block == null) {
                label.setText("- / " + quoteName(position));
                label.setToolTipText(DescriptionFormatter.describe(position));
            }
            else {
                label.setText(quoteName(block) + " / " + quoteName(position));
                // With both present, the tooltip joins both descriptions with " / ".
                label.setToolTipText(DescriptionFormatter.describe(block) + " / " + DescriptionFormatter.describe(position));
            }
            label.setIcon(null);
        }
        else if (value instanceof SidedReference) {
            SidedReference sidedReference = (SidedReference)value;
            ResourceItem block = sidedReference.getRef();
            TrainGroup reference = sidedReference.getSideRef();
            // The raw side value becomes a TrackSide, which adds the side label to the group's
            // name.
            TrackSide side = TrackSide.of(sidedReference.getSide());
            if (reference == null) {
                if (block == null) {
                    label.setText("- / -");
                    label.setToolTipText(null);
                }
                else {
                    label.setText(quoteName(block) + " / " + "-");
                    label.setToolTipText(DescriptionFormatter.describe(block));
                }
            }
            else if (block == null) {
                label.setText("- / " + quoteNameWithValue(reference, side));
                // The tooltip describes the group only, not the side.
                label.setToolTipText(DescriptionFormatter.describe(reference));
            }
            else {
                label.setText(quoteName(block) + " / " + quoteNameWithValue(reference, side));
                label.setToolTipText(DescriptionFormatter.describe(block) + " / " + DescriptionFormatter.describe(reference));
            }
            label.setIcon(null);
        }
        else if (value instanceof ReferencedDelay) {
            // A delay bound to an item shows the quoted item, or a dash when there is none.
            ReferencedDelay referencedDelay = (ReferencedDelay)value;
            ResourceItem target = referencedDelay.getRef();
            if (target != null) {
                label.setText(quoteName(target));
                label.setToolTipText(DescriptionFormatter.describe(target));
            }
            else {
                label.setText("-");
                label.setToolTipText(null);
            }
            label.setIcon(null);
        }
        else if (value instanceof TimeStep) {
            TimeStep timeStep = (TimeStep)value;
            // A time step shows its formatted timer, without tooltip or icon.
            label.setText(timeStep.getTimer().format());
            label.setToolTipText(null);
            label.setIcon(null);
        }
        else if (value instanceof SystemStep) {
            SystemStep systemStep = (SystemStep)value;
            // A system step shows the beep's label as text and tooltip, with the icon for that
            // beep.
            BeepKind beep = systemStep.getRoute();
            String name = beep.getLabel();
            label.setText(name);
            label.setToolTipText(name);
            label.setIcon(SoundEventRenderer.iconFor(beep));
        }
        else if (value instanceof CommandLineAction) {
            CommandLineAction commandLineAction = (CommandLineAction)value;
            String commandLine = commandLineAction.getCommandLine();
            // The command line is shown in full as text and tooltip.
            label.setText(commandLine);
            label.setToolTipText(commandLine);
            label.setIcon(consoleIcon);
        }
        else if (value instanceof RandomDelay) {
            RandomDelay randomDelay = (RandomDelay)value;
            // The id is divided by 1000 into seconds, so 2500 gives 2.5.
            float seconds = randomDelay.getId() / 1000.0f;
            String fromText = timeFormatter.format(0.0f, false);
            String toText = timeFormatter.format(seconds, true);
            // The range runs from zero to that bound, written as "from - to", and renderDefault
            // draws it.
            String text = fromText + " - " + toText;
            renderDefault(text, label);
        }
        else {
            // Any other value goes to renderDefault as it is.
            renderDefault(value, label);
        }
    }
}

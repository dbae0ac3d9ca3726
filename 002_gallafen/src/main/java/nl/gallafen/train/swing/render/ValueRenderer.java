/*
 * Turns many kinds of bound values into label text. The value is tested against each supported
 * class in a fixed order, and the method returns after the first match. Distances and speeds go
 * through the two formatters given at construction. The texts for the current time, the on and off
 * states, positions and the main composition are read from Messages once, when the class is
 * initialised. Every branch clears the icon, but whether a tooltip is shown differs by branch. A
 * null value shows "-", and a value of no listed class shows its toString.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.format.DistanceFormat;
import nl.gallafen.swing.format.SpeedFormat;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Marker;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.Length;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightIntensity;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.LaneSpeed;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.model.StateQuery;
import nl.gallafen.train.model.ValueReader;
import nl.gallafen.util.Messages;

/**
 * Renders bindable values as text.
 */

public final class ValueRenderer extends LabelRenderer {

    private static final String currentTimeLabel = Messages.get("time.current");
    private static final String stateOnText = Messages.get("function.state.on");
    private static final String stateOffText = Messages.get("function.state.off");
    /**
     * The prefix ends in a space so a position number can follow directly; for example, index 3
     * gives the prefix followed by "3".
     */
    private static final String positionPrefix = Messages.get("item.position") + ' ';
    private static final String mainCompositionText = Messages.get("train.composition.main");

    /**
     * Used by the EventValue, LaneSpeed and Length branches. floatFormatter handles distances and
     * speedFormatter handles speeds.
     */
    private final DistanceFormat floatFormatter;
    private final SpeedFormat speedFormatter;

    /**
     * A renderer that shows distances in centimetres and speeds in km/h.
     */
    public ValueRenderer() {
        // Delegates to the two-argument constructor with formatters for the default units.
        this(new DistanceFormat("cm"), new SpeedFormat("km/h"));
    }

    public ValueRenderer(DistanceFormat floats, SpeedFormat speedFormat) {
        this.floatFormatter = floats;
        this.speedFormatter = speedFormat;
    }

    @Override
    public Class getType() {
        return Marker.class;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        String text;
        // A null value returns early, before any instanceof test.
        if (value == null) {
            renderer.setText("-");
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        // A binding shows its kind's label. When its index is positive, the index is read as
        // milliseconds and a delay in seconds is added: index 2500 gives 2500/1000f = 2.5 and the
        // text "label | 2.5 s". An index of zero or below shows the label alone. The tooltip
        // repeats the text.
        if (value instanceof ChannelBinding) {
            ChannelBinding binding = (ChannelBinding) value;
            text = binding.getKind().getLabel();
            int millis = binding.getIndex();
            if (millis > 0) {
                text = text + " | " + millis/1000f + " s";
            }
            renderer.setText(text);
            renderer.setToolTipText(text);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof EventValue) {
            EventValue reading = (EventValue) value;
            // Display the numeric value
            if (reading.isActive()) {
                EventType2 item = reading.getType();
                float measurement = reading.getReading();
                if (item.isDistance()) {
                    text = floatFormatter.format(measurement, true);
                } else if (item.isSpeed()) {
                    text = speedFormatter.format(measurement, true);
                } else if (item.isSplit()) {
                    // Split readings are rounded to a whole position. 0 shows the main-composition
                    // text, while 2.4 rounds to 2 and shows the position prefix followed by 2.
                    int index = Math.round(measurement);
                    text = (index == 0) ? mainCompositionText : positionPrefix + index;
                } else if (item.isDirection()) {
                    // Direction readings are rounded to the numeric value of a Direction2. A
                    // moving direction shows its label, and any other direction shows the
                    // direction-change text from AnnouncementRenderer.
                    Direction2 direction = Direction2.fromValue(Math.round(measurement));
                    text = direction.isMoving() ? direction.getLabel() : AnnouncementRenderer.directionChangeText;
                } else {
                    // Readings of any other type show the raw float; for example, 3 becomes "3.0".
                    text = Float.toString(measurement);
                }
            } else {
                text = "-";
            }
            renderer.setText(text);
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof LaneSpeed) {
            LaneSpeed speed = (LaneSpeed)value;
            // Unlike readings, speed and length values also copy their text to the tooltip.
            text = speedFormatter.format(speed.getValue(), true);
            renderer.setText(text);
            renderer.setToolTipText(text);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof Length) {
            Length length = (Length) value;
            text = floatFormatter.format(length.getValue(), true);
            renderer.setText(text);
            renderer.setToolTipText(text);
            renderer.setIcon(null);
            return;
        }

        // Tested after EventValue, so an EventValue that is also a ValueReader always takes the
        // branch above.
        if (value instanceof ValueReader) {
            ValueReader reading = (ValueReader) value;
            text = reading.isActive() ? Float.toString(reading.getReading()) : "-";
            renderer.setText(text);
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof TimeOfDay) {
            TimeOfDay time = (TimeOfDay) value;
            // An unset time stands for the current time and shows the current-time text from
            // Messages.
            if (time.isSet()) {
                renderer.setText(time.format());
            } else {
                renderer.setText(currentTimeLabel);
            }
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof DayTimestamp) {
            // Joins the day names, abbreviated to 2 letters, with a space separator.
            renderer.setText(((DayTimestamp) value).getDay().joinNames(2, " "));
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof FeedbackCondition) {
            FeedbackCondition reading = (FeedbackCondition) value;
            FeedbackValue operator = reading.getOperator();
            // OFF and ON show the on/off texts from Messages. The four comparisons show their
            // symbol, a space and the operand; for example, GREATER with operand 5 gives "> 5".
            switch (operator) {
                case OFF:
                    renderer.setText(stateOffText);
                    break;
                case ON:
                    renderer.setText(stateOnText);
                    break;
                case EQUAL:
                    renderer.setText("= " + reading.getOperand());
                    break;
                case GREATER:
                    renderer.setText("> " + reading.getOperand());
                    break;
                case LESS:
                    renderer.setText("< " + reading.getOperand());
                    break;
                case NOT:
                    renderer.setText("! " + reading.getOperand());
                    break;
            }
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof LightIntensity) {
            LightIntensity reading = (LightIntensity) value;
            LightColor color = reading.getColor();
            // If there is no label, output the percentage
            text = color.getLabel();
            // A color whose label is "-" is shown as a percentage instead: its level under
            // LightType.LEVEL is multiplied by 100 and then divided by that rule's maximum level.
            if ("-".equals(text)) {
                LightType rule = LightType.LEVEL;
                text = (100 * rule.getLevel(color)/rule.getMaxLevel()) + "%";
            }
            // An arrow and the seconds follow the color text, so the fade target and its duration
            // read as one line.
            renderer.setText(text + " \u2192 " + reading.getSeconds() + " s");
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof StateQuery) {
            StateQuery reading = (StateQuery) value;
            State index = reading.getState();
            // A positive duration is added after the state label as a float; for example, 1.5
            // gives "label = 1.5 s". A duration of zero or below shows the label alone.
            float duration = reading.getAmount();
            text = index.getLabel();
            // If the delay has been set, include it
            if (duration > 0) {
                renderer.setText(text + " = " + duration + " s");
            } else {
                renderer.setText(text);
            }
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof Percentage) {
            Percentage percentage = (Percentage) value;
            // This branch and the Direction2 branch below clear the tooltip and icon.
            text = percentage.getValue() + " %";
            renderer.setText(text);
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        if (value instanceof Direction2) {
            Direction2 direction = (Direction2) value;
            // Follows the same rule as direction readings: a moving direction shows its label, and
            // any other the direction-change text.
            renderer.setText(direction.isMoving() ? direction.getLabel() : AnnouncementRenderer.directionChangeText);
            renderer.setToolTipText(null);
            renderer.setIcon(null);
            return;
        }

        // Fallback for any other value
        text = value.toString();
        // Any remaining value shows its toString as both text and tooltip. The value cannot be
        // null here, because of the check at the top.
        renderer.setText(text);
        renderer.setToolTipText(text);
        renderer.setIcon(null);
    }
}

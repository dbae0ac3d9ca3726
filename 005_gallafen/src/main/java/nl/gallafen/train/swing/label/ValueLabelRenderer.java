/*
 * Turns measurement values of many model types into label text, picking the format by runtime
 * type. Numbers go through the injected NumberFormatter and times through the TimeFormatter.
 * Positions, aspects, function states, levels and timed accessories get their own text forms.
 * Fixed words come from Messages and are looked up once, when the class loads. Any other non-null
 * value falls back to its toString, which is also used as tooltip.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.util.Messages;
import nl.gallafen.swing.format.NumberFormatter;
import nl.gallafen.swing.format.TimeFormatter;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.LightSignalAspect;
import nl.gallafen.train.model.Countdown;
import nl.gallafen.train.model.FloatValue;
import nl.gallafen.train.model.FunctionState;
import nl.gallafen.train.model.LevelUnit;
import nl.gallafen.train.model.LevelValue;
import nl.gallafen.train.model.MeasuredValue;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.TimeValue;
import nl.gallafen.train.model.TimedAccessory;
import nl.gallafen.train.model.TimedLevel;
import nl.gallafen.train.model.Tuple;
import nl.gallafen.train.model.ValueKind;
import nl.gallafen.train.model.value.Measure;
import nl.gallafen.train.model.value.RouteItem;

/**
 * '''Value renderer.'''
 */
public final class ValueLabelRenderer extends AbstractRenderer {


    /**
     * Shown for a route that is not assigned to an item.
     */
    private static final String TIME_LABEL = Messages.get("time.current");

    private static final String ON_LABEL = Messages.get("function.state.on");

    private static final String OFF_LABEL = Messages.get("function.state.off"); 

    /**
     * A trailing space separates the prefix from the number that follows it.
     */
    private static final String POSITION_PREFIX = Messages.get("item.position") + ' ';

    /**
     * Shown for position 0 instead of a number.
     */
    private static final String MAIN_COMPOSITION_LABEL = Messages.get("train.composition.main");



    
    /**
     * Used for number-kind measured values and for Measure values.
     */
    private final NumberFormatter numberFormat;
    
    /**
     * Used for time-kind measured values and for TimeValue.
     */
    private final TimeFormatter timeFormat;
    

    public ValueLabelRenderer(NumberFormatter numberFormat, TimeFormatter timeFormat) {
        this.numberFormat = numberFormat;
        this.timeFormat = timeFormat;
    }

    @Override
    public Class getValueClass() {
        // Registered value class; the instanceof chain below also accepts the other value types.
        return Measurement.class;
    }
    
    
    //== Super methods ==

    
    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle column) {

        // Each branch sets the text and also resets the tooltip and icon, because the same label
        // is reused for every cell.
        if (value == null) {
            // Null renders as "-" with no tooltip or icon.
            label.setText("-");
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof Countdown) {
                
            final Countdown countdown = (Countdown) value;
            String text = countdown.getItem().getLabel();
            final int millis = countdown.getMillis();
            // Only a positive time is appended, in seconds: 1500 ms gives " | 1.5 s", while 0 or
            // less shows the item label alone.
            if (millis > 0) {
                text += " | " + (millis / 1000.0f) + " s";
            }
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);
            
        } else if (value instanceof MeasuredValue) {
                
            final MeasuredValue val = (MeasuredValue) value;
            final String text;

            // An invalid measurement shows "-" whatever its kind.
            if (val.isValid()) {
                
                final ValueKind type = val.getKind();
                final float data = val.getAmount();

                // Kinds are checked in this order, and a kind that matches none of the tests shows
                // the raw float.
                if (type.isNumber()) {
                    text = numberFormat.format(data, true);
                    
                } else if (type.isTime()) {
                    text = timeFormat.format(data, true);
                    
                } else if (type.isPosition()) {
                    
                    // The amount is rounded: 2.6 becomes 3 and shows as the prefix plus "3", while
                    // 0 shows the main composition label.
                    final int pos = Math.round(data);
                    text = (pos == 0) ? MAIN_COMPOSITION_LABEL : (POSITION_PREFIX + pos);
                    
                } else if (type.isAspect()) {
                    
                    // The rounded amount selects a light signal aspect, and an unset aspect shows
                    // Labels.EMPTY_VALUE.
                    final Aspect aspect = LightSignalAspect.of(Math.round(data));
                    text = aspect.isSet() ?  aspect.getLabel() : Labels.EMPTY_VALUE;

                } else {
                    text = Float.toString(data);
                }
                
            } else {
                text = "-";
            }
            label.setText(text);
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof TimeValue) {
                
            final TimeValue time = (TimeValue) value;
            final String text = timeFormat.format(time.getValue(), true);
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);
                
        } else if (value instanceof Measure) {
                
            final Measure measure = (Measure) value;
            final String text = numberFormat.format(measure.getValue(), true);
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);
            
        } else if (value instanceof FloatValue) {
            
            final FloatValue number = (FloatValue) value;
            // An unset float shows "-"; a set one shows Float.toString of its value.
            label.setText(number.isSet() ?  Float.toString(number.getValue()) : "-");
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof RouteItem) {
            
            final RouteItem route = (RouteItem) value;
            // An unassigned route shows the current-time label instead of an item name.
            if (route.isAssigned()) {
                label.setText(route.getItem().getName());
            } else {
                label.setText(TIME_LABEL);
            }
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof Tuple) {
            
            final Tuple tuple = (Tuple) value;
            label.setText(tuple.getValues().format(2, " "));
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof FunctionState) {
            
            final FunctionState state = (FunctionState) value;
            // A state without a case leaves the label text as it was before.
            switch (state.getState()) {
                
                case OFF:
                    label.setText(OFF_LABEL);
                    break;
                
                case ON:
                    label.setText(ON_LABEL);
                    break;
                    
                case EQUAL:
                    // The comparison states put their operator before the value, so GREATER with
                    // value 5 shows "> 5".
                    label.setText("= " + state.getValue());
                    break;
                    
                case GREATER:
                    label.setText("> " + state.getValue());
                    break;
                    
                case LESS:
                    label.setText("< " + state.getValue());
                    break;
                    
                case NOT:
                    label.setText("! " + state.getValue());
                    break;
            }

            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof TimedLevel) {
            
            final TimedLevel timedLevel = (TimedLevel) value;
            final LevelValue level = timedLevel.getLevel();
            String text = level.getLabel();
            
            // A label of "-" means the level has no name, so it is shown as a percentage instead.
            if ("-".equals(text)) {
                
                // No label: show the level as a percentage of the maximum
                final int val = 100 * LevelUnit.LEVEL.scale(level);
                // Multiplying by 100 before the integer division keeps precision: a scaled level
                // of 128 with a maximum of 255 gives 12800 / 255 = 50, so "50%".
                text = (val / LevelUnit.LEVEL.getMax()) + "%";
            }
            // The arrow is followed by the level's duration in seconds.
            text += " \u2192 " + timedLevel.getSeconds() + " s";
            label.setText(text);
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof TimedAccessory) {
                
            final TimedAccessory ref = (TimedAccessory) value;
            final Accessory accessory = ref.getAccessory();
            final float seconds = ref.getSeconds();
            final String name = accessory.getName();
            // A positive duration is appended, so 2.5 seconds gives "name = 2.5 s"; zero or less
            // shows the name alone.
            if (seconds > 0.0f) {
                label.setText(name + " = " + seconds + " s");
            } else {
                label.setText(name);
            }
            
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else if (value instanceof Percentage) {
            
            final Percentage level = (Percentage) value;
            // This branch and the aspect branch clear the tooltip and icon.
            label.setText(level.getValue() + " %");
            label.setToolTipText(null);
            label.setIcon(null);

        } else if (value instanceof Aspect) {
            
            final Aspect aspect = (Aspect) value;
            // An unset aspect shows Labels.EMPTY_VALUE instead of its label.
            label.setText(aspect.isSet() ?  aspect.getLabel() : Labels.EMPTY_VALUE);
            label.setToolTipText(null);
            label.setIcon(null);
            
        } else {
            // The fallback uses toString for both the text and the tooltip.
            final String text = value.toString();
            label.setText(text);
            label.setToolTipText(text);
            label.setIcon(null);
        }
    }


}

/*
 * Draws a Condition2 as an icon only; renderValue never sets text or a tooltip. The concrete class
 * of the condition decides the icon. Combinations and unrecognised kinds get a short text symbol
 * on a TextIcon, and the other kinds get a dedicated icon set up from the object the condition
 * refers to. One instance of each icon class is created in the constructor and reused, so each
 * render reconfigures the instance it uses. Any value that is not a Condition2 shows "?".
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.InterfaceCondition;
import nl.gallafen.train.model.LaneHolder;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.WaitCondition;
import nl.gallafen.train.swing.icon.ControllerIcon;
import nl.gallafen.train.swing.icon.FeedbackStateIcon;
import nl.gallafen.train.swing.icon.IconFactory;
import nl.gallafen.train.swing.icon.TimeIcon;
import nl.gallafen.train.swing.icon.TypeIcon;
import nl.gallafen.train.swing.icon.FlagIcon;
import nl.gallafen.train.swing.icon.PowerIcon;

/**
 * Renders a condition as an icon.
 */

public final class TrainItemRenderer extends LabelRenderer {

    /**
     * statusIcon is shared by the combination branch, the fallback branch and the non-condition
     * case, and each of these sets its text before using it.
     */
    private final TextIcon statusIcon;
    private final ControllerIcon trackIcon;
    private final TimeIcon switchIcon;
    private final FeedbackStateIcon pointsIcon;
    /**
     * blockIcon is the only one of these that is not itself set on the label. The PathOption
     * branch asks it to create the icon.
     */
    private final IconFactory blockIcon;
    private final TypeIcon sensorIcon;
    private final PowerIcon lampIcon;
    private final FlagIcon bufferIcon;

    public TrainItemRenderer(boolean compact) {
        super(compact);
        this.statusIcon = new TextIcon(IconSize.NORMAL);
        this.trackIcon = new ControllerIcon();
        this.switchIcon = new TimeIcon();
        this.pointsIcon = new FeedbackStateIcon();
        this.blockIcon = new IconFactory();
        this.sensorIcon = new TypeIcon();
        this.lampIcon = new PowerIcon();
        this.bufferIcon = new FlagIcon();
    }

    @Override
    public Class getType() {
        return Condition2.class;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        if (value instanceof Condition2) {
            Condition2 item = (Condition2) value;
            // The instanceof tests run in order, so a condition class that matches more than one
            // of these types takes the first matching branch.
            if (item instanceof Combination) {
                Combination composite = (Combination) value;
                // An empty combination shows "-". Otherwise the icon shows "/" for an or-operator
                // and "+" for any other operator.
                if (composite.getElements().isEmpty()) {
                    // The combination is empty
                    statusIcon.setText("-");
                } else {
                    statusIcon.setText(composite.getOperator().isOr() ? "/" : "+");
                }
                renderer.setIcon(statusIcon);
            } else if (item instanceof TimeCondition) {
                // Time conditions all share one unchanged icon, whatever their settings.
                renderer.setIcon(switchIcon);
            } else if (item instanceof InterfaceCondition) {
                InterfaceCondition wrapper = (InterfaceCondition) value;
                // The referenced object must be a Controller, or the cast throws
                // ClassCastException. Its type is passed to the icon.
                trackIcon.setType(((Controller)wrapper.getRef()).getType());
                renderer.setIcon(trackIcon);
            } else if (item instanceof FeedbackTrigger) {
                FeedbackTrigger feedback = (FeedbackTrigger) value;
                // The reference must be a RailItem. The icon takes its kind from that item.
                pointsIcon.setKindFrom((RailItem)feedback.getRef());
                renderer.setIcon(pointsIcon);
            } else if (item instanceof PathOption) {
                PathOption map = (PathOption) value;
                // The icon is created from the referenced TrackElement together with the option's
                // state. A reference of another class throws ClassCastException.
                renderer.setIcon(blockIcon.createIcon((TrackElement) map.getRef(), map.getState()));
            } else if (item instanceof Booster) {
                Booster sensor = (Booster) value;
                // The icon gets two settings: its kind from the referenced Accessory and its state
                // from the booster. Both are set before every use.
                sensorIcon.setKindFrom((Accessory)sensor.getRef());
                sensorIcon.setState(sensor.getBoosterState());
                renderer.setIcon(sensorIcon);
            } else if (item instanceof WaitCondition) {
                WaitCondition wait = (WaitCondition) value;
                // The icon's power source is set from the wait condition's block.
                lampIcon.setPowerSource(wait.getBlock());
                renderer.setIcon(lampIcon);
            } else if (item instanceof LaneHolder) {
                LaneHolder lane = (LaneHolder) value;
                bufferIcon.setFrom(lane.getLane());
                renderer.setIcon(bufferIcon);
            } else {
                // Other conditions show an empty symbol when isSingle is true, and "-" otherwise.
                statusIcon.setText(item.isSingle() ? "" : "-");
                renderer.setIcon(statusIcon);
            }
        } else {
            // A value that is not a Condition2, null included, shows "?".
            statusIcon.setText("?");
            renderer.setIcon(statusIcon);
        }
    }
}

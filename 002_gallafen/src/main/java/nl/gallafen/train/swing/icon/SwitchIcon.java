package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Marker;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.State;

/**
 * Icon for a switch of one sound type, always drawn in a single grid cell.
 */
public final class SwitchIcon extends ScalableIcon {

    // State type of the switch.
    private SoundType type;

    // State of the switch.
    private SoundState style;

    // Construct with default state NONE.
    public SwitchIcon() {
        this(SoundType.NONE);
    }

    // Construct for type with default state ALL.
    public SwitchIcon(SoundType type) {
        this(type, SoundState.ALL);
    }

    // Constructor for type + state with default width (1.0).
    public SwitchIcon(SoundType type, SoundState style) {
        this(type, style, 1.0);
    }

    // Constructor for type + state + width.
    public SwitchIcon(SoundType type, SoundState style, double width) {
        super(width);
        this.type = type;
        this.style = style;
    }

    // Get + set type.
    public SoundType getType() {
        return type;
    }

    public void setType(SoundType type) {
        this.type = type;
    }

    // Get + set switch status.
    public SoundState getStyle() {
        return style;
    }

    public void setStyle(SoundState style) {
        this.style = style;
    }

    // Set the switch status from a model state; a marker that is no state shows ALL.
    public void setState(Marker state) {
        setValue(state instanceof State ? (State)state : null);
    }

    @Override
    public void setValue(State newValue) {
        if (newValue instanceof SoundState) {
            setStyle((SoundState)newValue);
        } else {
            // Anything other than a SoundState, null included, shows ALL.
            setStyle(SoundState.ALL);
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    	IconContext context = IconContext.getInstance();
    	context.begin(g, x, y, scale);
    	context.getPainter().paintSound(context.setCells(1),
    			type, style, 0.0f, null, false);
        context.end();
    }

}

package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Indication;
import nl.gallafen.train.model.Marker;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.route.LayoutView;

/**
 * Produces signal icons based
 * on the state, color and style.
 *
 * @see SignalState
 * @see IconPainter
 */
public final class SignalIcon extends PaintedIcon {

    private SignalState	state;
    
    private Trigger	color;
    
    private Indication	style;

    /**
     * Creates a new icon.
     */
    public SignalIcon() {
        this(SignalState.NONE);
    }

    /**
     * Creates a new icon.
     */
    public SignalIcon(SignalState state) {
        // Defaults to a yellow signal in the default style.
        this(state, Trigger.YELLOW, Indication.DEFAULT);
    }

    /**
     * Creates a new icon.
     */
    public SignalIcon(SignalState st, Indication aspect) {
        this(st, Trigger.YELLOW, aspect, 1.0);
    }

    /**
     * Creates a new icon.
     */
    public SignalIcon(SignalState st, Trigger c, Indication aspect) {
        this(st, c, aspect, 1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public SignalIcon(SignalState st, Trigger c, Indication aspect, double scale) {
        super(scale);
        state = st;
        color = c;
        style = aspect;
    }

    /**
     * Returns the signal state.
     */
    public SignalState getState() {
        return state;
    }
    
    /**
     * Sets a new signal state.
     */
    public void setState(SignalState value) {
        state = value;
    }
    
    /**
     * Returns the signal color.
     */
    public Trigger getColor() {
        return color;
    }
    
    /**
     * Sets a new signal color.
     */
    public void setColor(Trigger value) {
        color = value;
    }
    
    /**
     * Returns the signal style.
     */
    public Indication getStyle() {
        return style;
    }
    
    /**
     * Sets a new signal style.
     */
    public void setStyle(Indication value) {
        style = value;
    }
    
    @Override
    public void setAddress(Marker marker) {
        // Only an Indication marker changes the style; any other marker, including null, resets
        // it to the default.
        if (marker instanceof Indication) {
            setStyle((Indication) marker);
        } else {
            setStyle(Indication.DEFAULT);
        }
    }
    
    @Override
    public void paintIcon(Component c, Graphics source, int x, int y) {
        // Unlike StatusIcon, no prepare or reset step runs before drawing the signal.
        IconPainter p = IconPainter.begin();
        p.init(source, x, y, size);
        LayoutView view = p.view();
        // Draws on channel 1 of the painter with the current state, color and style.
        view.drawSignal(p.channel(1), state, color, style);
        // Must follow drawing to close the painter opened by begin.
        p.finish();
    }
}

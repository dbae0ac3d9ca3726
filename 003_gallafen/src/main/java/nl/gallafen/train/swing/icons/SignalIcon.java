package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.SignalColor;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalStyle;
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
    
    private SignalColor	color;
    
    private SignalStyle	style;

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
        // Defaults to a yellow signal in style b.
        this(state, SignalColor.YELLOW, SignalStyle.b);
    }

    /**
     * Creates a new icon.
     */
    public SignalIcon(SignalState st, SignalStyle aspect) {
        this(st, SignalColor.YELLOW, aspect, 1.0);
    }

    /**
     * Creates a new icon.
     */
    public SignalIcon(SignalState st, SignalColor c, SignalStyle aspect) {
        this(st, c, aspect, 1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public SignalIcon(SignalState st, SignalColor c, SignalStyle aspect, double scale) {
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
    public SignalColor getColor() {
        return color;
    }
    
    /**
     * Sets a new signal color.
     */
    public void setColor(SignalColor value) {
        color = value;
    }
    
    /**
     * Returns the signal style.
     */
    public SignalStyle getStyle() {
        return style;
    }
    
    /**
     * Sets a new signal style.
     */
    public void setStyle(SignalStyle value) {
        style = value;
    }
    
    @Override
    public void setAddress(Address3 a) {
        // Only a SignalStyle address changes the style; any other address, including null, resets
        // it to b.
        if (a instanceof SignalStyle) {
            setStyle((SignalStyle) a);
        } else {
            setStyle(SignalStyle.b);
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

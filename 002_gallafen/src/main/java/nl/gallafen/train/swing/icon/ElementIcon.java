package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;

/**
 * Icon for a signal element whose drawing style follows its SymbolKind; the track chooses the
 * aspect shown.
 */
public class ElementIcon extends ScalableIcon {

    // State type of the signal.
    private SymbolKind state;

    // State of the signal.
    private Signal3 track;

	// Additional detail.
    private ContentState rule;

    // Construct with default state GENERAL.
    public ElementIcon() {
        this(SymbolKind.GENERAL);
    }

    // Construct with the default route of the state.
    public ElementIcon(SymbolKind state) {
        this(state, state.getDefaultSignal());
    }

    // Constructor for width (double).
    public ElementIcon(SymbolKind state, double width) {
        this(state, state.getDefaultSignal(), width);
    }

    // Constructor for St + route.
    public ElementIcon(SymbolKind state, Signal3 track) {
        this(state, track, ContentState.ALL_CONTENT);
    }

    // Constructor for St + route + width.
    public ElementIcon(SymbolKind state, Signal3 track, double width) {
        this(state, track, ContentState.ALL_CONTENT, width);
    }

    // Constructor for St + route + detail with default for width (1.0).
    public ElementIcon(SymbolKind state, Signal3 track, ContentState rule) {
        this(state, track, rule, 1.0);
    }

    // Constructor for St + route + detail + width.
    public ElementIcon(SymbolKind state, Signal3 track, ContentState rule, double width) {
        super(width);
        this.state = state;
        this.track = track;
        // The rule is set last, after state and track, like in setStateAndTrack.
        setRule(rule);
    }

    public void reset() {
        // Assigned directly, so onStateChange is not called here; subclasses handle their own
        // cleanup before calling this.
        state = SymbolKind.NONE;
        setTrack(AspectState.NONE);
    }

    // Get + set signaling type.
    public final SymbolKind getState() {
        return state;
    }

    public final void setState(SymbolKind newState) {
        if (state != newState) {
            // Called before the field changes, so getState() inside the hook still returns the old
            // state.
            onStateChange(state, newState);
            state = newState;
            // Maps the current track's group onto the new context, keeping the same kind of route
            // where the new state has one.
            setTrack(track.getAspect().resolve(newState));
        }
    }

    public final void setStateAndTrack(SymbolKind newState,
            Signal3 newTrack, ContentState newRule) {
        if (state != newState) {
            onStateChange(state, newState);
            state = newState;
        }
        setTrack(newTrack);
        setRule(newRule);
    }


    protected void onStateChange(SymbolKind oldState,
            SymbolKind newState)
    {
        // Default implementation does nothing.
    }


    // Get + set route.
    public final Signal3 getTrack() {
        return track;
    }

    public final void setTrack(Signal3 newTrack) {
        track = newTrack;
    }

    @Override
    public final void setValue(State newValue) {
    	if (newValue instanceof Signal3) {
    		setTrack((Signal3)newValue);
    	} else {
    		// Non-Signal3 values, including null, reset the track to the state's default.
    		setTrack(state.getDefaultSignal());
    	}
    }

    // Get + set detail.
    public final ContentState getRule() {
        return rule;
    }

    public final void setRule(ContentState newRule) {
        rule = newRule;
    }

    // Drawing style for the current state.
    public final SignalDrawing getStyle() {
    	return SignalDrawing.forType(state);
    }

    // Icon size is the scaled style size, at least one grid cell.
    @Override
    public final int getIconWidth() {
    	double width = getStyle().getWidth2();
    	// 21.0 is the size of one grid cell, so the icon is never smaller than a cell. For example
    	// width 14 at scale 1.5 gives ceil(1.5 * 21) = 32.
    	width = Math.max(21.0, width);
    	return (int) Math.ceil(scale * width);
    }

    @Override
    public final int getIconHeight() {
    	double height = getStyle().getHeight2();
    	height = Math.max(21.0, height);
    	return (int) Math.ceil(scale * height);
    }

    public final int scaleWidth(double gridWidth) {
    	// Unlike getIconWidth, no one-cell minimum applies here.
    	return (int) Math.ceil(gridWidth * getStyle().getWidth2());
    }

    // The icon width at the given scale, with the one-cell minimum of getIconWidth.
    public final int fitMax(double scale) {
    	return (int) Math.ceil(scale * Math.max(21.0, getStyle().getWidth2()));
    }

    public final int scaleHeight(double gridHeight) {
    	return (int) Math.ceil(gridHeight * getStyle().getHeight2());
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
    	SignalDrawing theStyle = getStyle();
    	IconContext context = IconContext.getInstance();
    	context.begin(g, x, y, scale);
        context.setSize(theStyle.getWidth2(),
        		theStyle.getHeight2());
        Painter painter = context.getPainter();
        // The style object is shared per state type, so the rule must be set right before each
        // draw.
        theStyle.setState(rule);
        painter.paintSignal(theStyle,
                getDisplayTrack(),
                false);
        context.end();
    }

    // Track to draw; overridden by the blinking icon.
    protected Signal3 getDisplayTrack() {
        return track;
    }

    protected final Signal3 getActiveTrack() {
        // Use the alternate track unless the aspect is steady.
    	if (!state.getAspect(track).isSteady()) {
            return track.getAlternate();
        } else {
            return track;
        }
    }

}

package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.LampState;
import nl.gallafen.train.model.SignalType;

/**
 * Base for the signal bodies that show a {@link SignalType}: the body is drawn as the head, then
 * the lamps. The extra lamp shows the upper or the lower lamp state, depending on the aspect;
 * both start OFF.
 */
public abstract class SignalBodyBase extends SignalElement {

    public static final Color2 BODY_COLOR = headColor;

    public static final Color2 COLOR_RED = TwoLampDrawer.COLOR_RED;
    public static final Color2 COLOR_ORANGE = TwoLampDrawer.COLOR_ORANGE;
    public static final Color2 COLOR_GREEN = TwoLampDrawer.COLOR_GREEN;
    public static final Color2 COLOR_WHITE = Color2.WHITE;
    public static final Color2 COLOR_OFF = lampOff;

    private LampState upperLampState = LampState.OFF;
    private LampState lowerLampState = LampState.OFF;

    public abstract void draw(Canvas g, boolean full);

    public abstract void drawAspect(Canvas g, SignalType signalType);

    @Override
    public final void drawHead(final Canvas g, final boolean withMidBar) {
        draw(g, withMidBar);
    }

    @Override
    public final void drawAspectAny(final Canvas g, final Aspect2 aspect) {
        // Aspects of another kind fall back to ALL instead of failing.
        if (aspect instanceof SignalType) {
            drawAspect(g, (SignalType) aspect);
        } else {
            drawAspect(g, SignalType.ALL);
        }
    }

    protected final LampState upperLampState() {
        return upperLampState;
    }

    protected final LampState lowerLampState() {
        return lowerLampState;
    }
}

package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.LampState;

/**
 * A round lamp at a fixed position. A lit lamp is drawn in the current colour; a dark one in
 * {@link SignalElement#lampOff}, which is left set afterwards.
 */
public final class SignalLampDrawer implements Lamp {

    private final double x;
    private final double y;
    private final double radius;

    public SignalLampDrawer(final double x, final double y, final double radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    @Override
    public void drawLamp(final Canvas g, final LampState state) {
        if (!state.isOn()) {
            g.setColor(SignalElement.lampOff);
        }
        g.fillCircle(x, y, radius);
    }
}

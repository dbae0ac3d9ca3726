package nl.gallafen.train.layout;

import java.time.LocalTime;

import nl.gallafen.train.route.DrawLayer;

/**
 * The "clock" placed and drawn on the grid; it shows the time of day.
 */
public final class ClockElement extends AbstractElement {

    public ClockElement() {}

    /**
     * The copy constructor only copies base element state.
     */
    public ClockElement(ClockElement that) {
        super(that);
    }

    @Override
    public LayoutElement copy() {
        return new ClockElement(this);
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.CLOCK;
    }

    /**
     * Draws the clock face across the whole bounds.
     */
    @Override
    public void draw(Painter g2) {
        final LocalTime now = LocalTime.now();
        g2.paintClock(getElement(), now.getHour(), now.getMinute(), now.getSecond(), false);
    }
}

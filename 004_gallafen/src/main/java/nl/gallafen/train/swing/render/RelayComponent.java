/*
 * Track part drawn as a round lamp whose relay type mirrors a TrackSection target. setTarget
 * decides which side supplies the type, syncState pulls later changes from the section and fires a
 * change event, and clicks forward to Operations.setAccessory. Painting uses either a two-colour
 * gradient chosen by relay type or a solid colour taken from the signal state. A static variant
 * paints the same lamp as a fixed-size icon.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.layout2.XmlNames;
import nl.gallafen.train.model.Operations;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.TrainFormatter;

public class RelayComponent extends TrackPart {
    private static final float BORDER_WIDTH = 0.25F;

    private static final float RADIUS = 5.25F;

    private static final float HALF_SIZE = 5.25F;

    /**
     * The lamp is 10.5 units across and centred on the origin.
     */
    private static final Shape LAMP_SHAPE = new Ellipse2D.Float(-HALF_SIZE, -HALF_SIZE, 2.0F * HALF_SIZE, 2.0F
            * HALF_SIZE);

    private static final Color DEFAULT_COLOR = new Color(224, 224, 224);

    private static final Color GRAY_COLOR = Color.GRAY;

    private static final Color YELLOW_COLOR = Color.YELLOW;

    private static final Color GREEN_COLOR = new Color(0, 192, 0);

    private static final Color RED_COLOR = Color.RED;

    /**
     * Both gradients run from the top of the lamp to the bottom: gray to yellow when idle, and
     * green to red for types whose isAB is true.
     */
    private static final Paint IDLE_PAINT = new GradientPaint(0.0F, -RADIUS, GRAY_COLOR, 0.0F, RADIUS, YELLOW_COLOR);

    private static final Paint STATE_PAINT = new GradientPaint(0.0F, -RADIUS, GREEN_COLOR, 0.0F, RADIUS, RED_COLOR);

    private RelayType state;

    public RelayComponent(RelayType state, TrainFormatter formatter) {
        super(formatter);

        this.state = state;

        setLocation2(Direction.NONE);
    }

    public RelayComponent(RelayComponent other) {
        super(other);

        this.state = other.state;
    }

    public RelayComponent copyRelay() {
        return new RelayComponent(this);
    }

    public Class getPartClass(int parttype, int partrot) {
        return TrackSection.class;
    }

    /**
     * Any first state that is not a SignalState, null included, reads as SignalState.NONE.
     */
    public SignalState getColorState() {
        State state = getFirstState();
        return (state instanceof SignalState) ? (SignalState) state : SignalState.NONE;
    }

    public RelayType getState() {
        return state;
    }

    public void setState(RelayType newValue) {
        this.state = newValue;
    }

    /**
     * Fires a change only when the section's type differs, so repeated syncs stay silent.
     */
    @Override
    protected void syncState() {
        Signal source = getTarget();
        if (source instanceof TrackSection) {
            RelayType newValue = ((TrackSection) source).getSignal();
            if (state != newValue) {
                state = newValue;
                fireChange();
            }
        }
    }

    public TrackSection getRelay() {
        Signal source = getTarget();
        return (source instanceof TrackSection) ? (TrackSection) source : null;
    }

    /**
     * A section with type NONE takes this relay's type; otherwise this relay adopts the section's
     * type. Targets that are not sections skip this step and are still passed to super.
     */
    @Override
    public void setTarget(Signal relay) {
        if (relay instanceof TrackSection) {
            TrackSection relaySource = (TrackSection) relay;
            RelayType state = relaySource.getSignal();

            if (state == RelayType.NONE)
                relaySource.setSignal(this.state);
            else
                setState(state);
        }

        super.setTarget(relay);
    }

    /**
     * Does nothing unless the target is a TrackSection; whether Shift was held is passed on.
     */
    @Override
    public void handleClick(int parttype, int partside, MouseEvent event, TrainListener controller) {
        Signal source = getTarget();
        if (source instanceof TrackSection) {
            Operations.setAccessory((TrackSection) source, event.isShiftDown());
        }
    }

    protected SignalState getDefaultColor() {
        return SignalState.ALL;
    }

    /**
     * When the colour state differs from getLastState, the gradient (ALL) is painted instead of a
     * solid colour. The element overlay is added only for turnable parts.
     */
    @Override
    public void paintOverlay(Graphics2D g, SymbolStyle style) {
        SignalState state = getColorState();

        if (state != getLastState())
            state = SignalState.ALL;

        paintRelay(g, style, state, getPosition(), getState());

        if (isTurnable())
            paintElement(g, style);
    }

    /**
     * ALL, or hidden labels, selects a gradient by relay type. Otherwise RED, GREEN, INACTIVE and
     * ACTIVE map to solid colours and any other state maps to light gray. The outline is drawn in
     * the style's outline paint in every case.
     */
    private final static void paintRelay(Graphics2D g, SymbolStyle style, SignalState state, Direction direction,
            RelayType rstate) {
        Paint bulb = null;

        if (state == SignalState.ALL || !style.isLabelVisible()) {
            bulb = rstate.isAB() ? STATE_PAINT : IDLE_PAINT;
        } else {
            switch (state) {
                case RED:
                    bulb = RED_COLOR;
                    break;

                case GREEN:
                    bulb = GREEN_COLOR;
                    break;

                case INACTIVE:
                    bulb = GRAY_COLOR;
                    break;

                case ACTIVE:
                    bulb = YELLOW_COLOR;
                    break;

                default:
                    bulb = DEFAULT_COLOR;
                    break;
            }
        }

        if (bulb != null) {
            g.setPaint(bulb);
            g.fill(LAMP_SHAPE);
        }

        g.setPaint(style.getOutlinePaint());
        g.draw(LAMP_SHAPE);
    }

    /**
     * Paints with the default style into g2d, which is disposed at the end. It is scaled first and
     * then shifted 10 units, so the lamp centre lands at (x + 10*scale, y + 10*scale) inside the
     * icon box.
     */
    public static void paintRelayIcon(Graphics g, int x, int y, double scale, SignalState state, RelayType rstate) {
        StyleDelegate style = DefaultStyle.getInstance();
        Graphics2D g2d = GraphicsUtils.antialiasedCopy(g);

        g2d.translate(x, y);

        if (scale != 1.0)
            g2d.scale(scale, scale);

        g2d.translate(10, 10);

        paintRelay(g2d, style, state, Direction.EAST, rstate);

        g2d.dispose();
    }

    /**
     * Takes 21 units scaled and rounded up: a scale of 1.5 gives ceil(31.5) = 32 pixels.
     */
    public static final int iconWidth(double scale) {
        return (int) Math.ceil(21.0 * scale);
    }

    public static final int iconHeight(double scale) {
        return (int) Math.ceil(21.0 * scale);
    }

    @Override
    public String getKind() {
        return "relay-item";
    }

    @Override
    protected void writeAttributes(XmlWriter w) {
        super.writeAttributes(w);
        // The relay type is saved under "type" as its lower-case name, after the base attributes.
        w.attribute("type", XmlNames.lowerName(state));
    }

    /**
     * The default state is ALL, which paints the gradient.
     */
    @Override
    protected State defaultState() {
        return getDefaultColor();
    }

    public LayoutElement copy() {
        return copyRelay();
    }
}

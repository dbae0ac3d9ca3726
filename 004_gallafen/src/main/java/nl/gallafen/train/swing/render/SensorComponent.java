/*
 * Bounds and painter for a sensor shown inside a SensorHost cell. It keeps one listener for its
 * whole lifetime and moves it between sensors as setSensor changes the attached one. That listener
 * repaints on sensor events, and on selection it schedules removal of the sensor from the host.
 * Painting shows either the sensor's address as a label in a filled box or, when there is no
 * label, a feedback-type shape rotated to the host's direction.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.format.ItemFormatter;

public final class SensorComponent extends ItemBounds {
    private static final float SMALL_INSET = 0.2F;

    private static final float TINY_INSET = 0.1F;

    private static final float MEDIUM_INSET = 0.3F;

    private static final float MINOR_INSET = 0.2F;

    private static final float THIN_INSET = 0.13F;

    private static final float WIDE_INSET = 0.35F;

    public static final float HALF_HEIGHT = 9.450001F;

    public static final float CORNER_ARC = 4.2000003F;

    public static final double MAX_EXTENT = Math.max(CORNER_ARC, 14.7F);

    private static final Color ACTIVE_COLOR = Color.RED;

    private static final Color INACTIVE_COLOR = new Color(128, 0, 0);

    /**
     * Vertical gradient from dark red at the top to red at the bottom, used when the feedback
     * state is unknown.
     */
    private static final Paint DEFAULT_PAINT =
            new GradientPaint(0.0F, -HALF_HEIGHT, INACTIVE_COLOR, 0.0F, HALF_HEIGHT, ACTIVE_COLOR);

    private static final Shape DEFAULT_SHAPE = new Ellipse2D.Float(-2.73F, -7.35F, 5.46F, 14.7F);

    private static final Shape OCCUPANCY_SHAPE = new Rectangle2D.Float(-2.1000001F, -6.3F, 4.2000003F, 12.6F);

    private static final Shape REED_SHAPE =
            new RoundRectangle2D.Float(-2.1000001F, -6.3F, 4.2000003F, 12.6F, CORNER_ARC, CORNER_ARC);

    private static final Shape LIGHT_BARRIER_SHAPE =
            new RoundRectangle2D.Float(-6.3F, -2.1000001F, 12.6F, 4.2000003F, CORNER_ARC, CORNER_ARC);

    private static final Shape BUTTON_SHAPE = new Ellipse2D.Float(-4.2000003F, -4.2000003F, 8.400001F, 8.400001F);

    /**
     * Unlisted types use the ellipse. type must not be null, because a switch on a null enum
     * throws NullPointerException.
     */
    public static final Shape shapeFor(FeedbackType type) {
        switch (type) {
            case OCCUPANCY:
                return OCCUPANCY_SHAPE;

            case REED:
                return REED_SHAPE;

            case LIGHT_BARRIER:
                return LIGHT_BARRIER_SHAPE;

            case BUTTON:
                return BUTTON_SHAPE;

            default:
                break;
        }

        return DEFAULT_SHAPE;
    }

    private final SwitchListener2 listener;

    private final ItemFormatter labelProvider;

    private Sensor sensor;

    public SensorComponent(SensorHost owner, ItemFormatter labelProvider, TextDirection labelOrientation) {
        super(owner, labelOrientation);

        this.labelProvider = labelProvider;
        this.listener = createListener();
    }

    /**
     * The copy shares the formatter and bounds but starts with no sensor and its own listener.
     */
    public SensorComponent(SensorHost owner, SensorComponent other) {
        super(owner, other);

        this.labelProvider = other.labelProvider;
        this.listener = createListener();
    }

    public ItemFormatter getLabelProvider() {
        return labelProvider;
    }

    /**
     * Unregisters the listener and forgets the sensor; call this before discarding the component
     * so the sensor stops notifying it.
     */
    public void detach() {
        if (sensor != null) {
            sensor.removeListener(listener);
            sensor = null;
        }
    }

    private SwitchListener2 createListener() {
        return new SensorListener(this);
    }

    /**
     * Runs later on the Swing thread; the identity check ignores a sensor that was swapped out in
     * the meantime. The cast holds because both constructors take a SensorHost.
     */
    protected void onSensorRemoved(Sensor sensor) {
        if (getSensor() == sensor) {
            ((SensorHost) owner).setSensor(null);
            resetOwner();
        }
    }

    public Sensor getSensor() {
        return sensor;
    }

    /**
     * Passing the same sensor changes nothing, so the listener is never added twice; null only
     * detaches.
     */
    public void setSensor(Sensor sensor) {
        if (this.sensor != sensor) {
            if (this.sensor != null)
                this.sensor.removeListener(listener);

            this.sensor = sensor;

            if (sensor != null)
                sensor.addListener(listener);
        }
    }

    /**
     * Without a sensor or a readable reference the text is null, and fitLabel keeps the current
     * box size.
     */
    public Rectangle2D getLabelBounds(Graphics2D g, SymbolStyle style, Rectangle2D availableBounds) {
        Sensor sensor = getSensor();
        String text = sensor != null ? formatValue(sensor.getRef()) : null;

        return fitLabel(g, availableBounds, text, style.getLabelFont());
    }

    /**
     * Label mode needs a sensor, visible labels and non-null text from formatValue; it sizes the
     * box to the text, fills it, then outlines it and writes white text. Otherwise the type's
     * shape is painted: setShape first makes the hit bounds match its size, and the host's angle
     * is applied only when it is defined and non-zero. Disabled sensors get the disabled outline
     * paint.
     */
    public void paintSensor(Graphics2D g, SymbolStyle style, FeedbackType defaultType) {
        Sensor sensor = getSensor();
        FeedbackType type = defaultType;
        Boolean feedback = null;
        String text = null;
        boolean active = true;

        if (sensor != null) {
            type = sensor.getType();
            feedback = sensor.isLocked();
            active = sensor.isEnabled();

            if (style.isLabelVisible())
                text = formatValue(sensor.getRef());
        }

        Paint paint = choosePaint(style, feedback);
        Paint outline = active ? style.getOutlinePaint() : style.getDisabledPaint();

        if (text != null) {
            Font font = style.getLabelFont();
            FontMetrics metrics = g.getFontMetrics(font);

            measureLabel(metrics, text);

            g.setPaint(paint);
            fillShape(g);

            g.setFont(font);
            g.setPaint(outline);

            drawLabel(g, metrics, text, Color.WHITE);
        } else {
            Shape shape = shapeFor(type);

            setShape(shape);

            double angle = ((SensorHost) owner).getPosition().getAngle();
            if (angle != 0.0 && !Double.isNaN(angle))
                g.rotate(angle);

            g.setPaint(paint);
            g.fill(shape);

            g.setPaint(outline);
            g.draw(shape);
        }
    }

    /**
     * Locomotive addresses show as decimal numbers, other references show as "?", and a null
     * reference gives no label.
     */
    private String formatValue(ObjectRef ref) {
        if (ref == null)
            return null;

        if (ref instanceof LocoAddress)
            return Integer.toString(((LocoAddress) ref).getAddress());

        return "?";
    }

    /**
     * Null feedback gives the gradient. A known state shows the active or inactive color, with or
     * without labels.
     */
    private static Paint choosePaint(SymbolStyle style, Boolean feedback) {
        Paint paint = null;

        if (feedback == null) {
            paint = DEFAULT_PAINT;
        } else if (style.isLabelVisible()) {
            paint = feedback.booleanValue() ? ACTIVE_COLOR : INACTIVE_COLOR;
        } else {
            paint = feedback.booleanValue() ? ACTIVE_COLOR : INACTIVE_COLOR;
        }

        return paint;
    }

    /**
     * Paints the type's shape unrotated at the origin, with no label, for use as an icon.
     */
    public static void paintIcon(Graphics2D g, SymbolStyle style, FeedbackType type, Boolean feedback) {
        Shape shape = shapeFor(type);

        g.setPaint(choosePaint(style, feedback));
        g.fill(shape);

        g.setPaint(style.getOutlinePaint());
        g.draw(shape);
    }
}

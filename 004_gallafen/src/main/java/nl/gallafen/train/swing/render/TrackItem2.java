package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.events.AbstractRouteListener;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.Operations;
import nl.gallafen.train.swing.board.BaseItem;
import nl.gallafen.train.swing.dispatch.TrainListener;

/**
 * Switchboard cell of a track route: a lamp that is lit while the route is set. A click sets a
 * released route and releases a set one.
 */
public class TrackItem2 extends BaseItem implements MouseHandler {

    private static final float HALF_SIZE = 5.25F;

    private static final Shape LAMP_SHAPE = new Ellipse2D.Float(-HALF_SIZE, -HALF_SIZE, 2.0F * HALF_SIZE, 2.0F
            * HALF_SIZE);

    /**
     * The lamp of a cell without a route.
     */
    private static final Color DEFAULT_COLOR = new Color(224, 224, 224);

    private static final Color SET_COLOR = new Color(0, 192, 0);

    private static final Color RELEASED_COLOR = Color.GRAY;

    private static final Color OUTLINE_COLOR = Color.DARK_GRAY;

    private ActionSequence track;

    private final RouteListener listener = new RouteListener();

    public TrackItem2() {
        super();
    }

    /**
     * The copy shows the same route and listens to it on its own.
     */
    protected TrackItem2(TrackItem2 source) {
        super(source);
        setTrack(source.track);
    }

    public TrackItem2 copy() {
        return new TrackItem2(this);
    }

    public ActionSequence getTrack() {
        return track;
    }

    public void setTrack(ActionSequence route) {
        if (track != route) {
            if (track != null) {
                track.removeItem(listener);
            }
            track = route;
            if (track != null) {
                track.addItem(listener);
            }
            invalidate();
        }
    }

    /**
     * Detaching the listener on reset stops the route from keeping this item alive.
     */
    @Override
    public void reset() {
        super.reset();
        setTrack((ActionSequence) null);
    }

    @Override
    public void handleMouse(int x, int y, MouseEvent e, TrainListener listener) {
        if (track != null) {
            Operations.toggleRoute(track);
        }
    }

    @Override
    public boolean handleClick(int x, int y, int eventId, MouseEvent event, TrainListener listener) {
        if (eventId == MouseEvent.MOUSE_CLICKED) {
            handleMouse(x, y, event, listener);
        }
        return false;
    }

    @Override
    public String describeAt(int x, int y, MouseEvent e) {
        return track != null ? track.getName2() : super.describeAt(x, y, e);
    }

    @Override
    protected void paintOverlay(Graphics2D g, SymbolStyle pen) {
        paintLamp(g, track != null ? Boolean.valueOf(track.isEnabled()) : null);
    }

    /**
     * Draws the lamp around the origin: green when set, gray when released, light gray for null.
     */
    private static void paintLamp(Graphics2D g, Boolean set) {
        Paint oldPaint = g.getPaint();
        Color color;
        if (set == null) {
            color = DEFAULT_COLOR;
        } else {
            color = set.booleanValue() ? SET_COLOR : RELEASED_COLOR;
        }
        g.setPaint(color);
        g.fill(LAMP_SHAPE);
        g.setPaint(OUTLINE_COLOR);
        g.draw(LAMP_SHAPE);
        g.setPaint(oldPaint);
    }

    /**
     * Paints the lamp in a 21 by 21 cell at (x, y), scaled by size.
     */
    public static void paintIcon(Graphics g, int x, int y, double size, Boolean selected) {
        Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
        g2.translate(x, y);
        if (size != 1.0) {
            g2.scale(size, size);
        }
        // Moves the origin near the middle of the 21-unit icon, so a radius-5.25 lamp fits inside.
        g2.translate(10, 10);
        paintLamp(g2, selected);
        g2.dispose();
    }

    /**
     * 21 units scaled and rounded up; for example, a size of 1.5 gives 32.
     */
    public static final int sizeWidth(double size) {
        return (int) Math.ceil(21.0 * size);
    }

    public static final int sizeHeight(double size) {
        return (int) Math.ceil(21.0 * size);
    }

    @Override
    protected boolean writeEntry(XmlWriter xml) {
        return LayoutXmlWriter.writeNamedEntry(xml, "track", track);
    }

    @Override
    public String getKind() {
        return "track-item";
    }

    /**
     * Repaints the cell when the route is set, released or changed.
     */
    private final class RouteListener extends AbstractRouteListener {

        @Override
        public void onSequencePropertyChanged(ActionSequence sequence, ActionSequenceProperty property, Object value) {
            invalidate();
        }

        @Override
        public void onSequenceActivated(ActionSequence sequence) {
            invalidate();
        }

        @Override
        public void onSequenceChanged(ActionSequence sequence) {
            invalidate();
        }
    }
}

/*
 * Base for grid views that watch one Signal through an ElementListener. Events from the signal
 * lead back to refresh or refreshItems. setTarget, attachTarget and reset keep the listener
 * registered on the current target only, so the target should change only through them. Painting
 * draws one fixed symbol shifted toward a corner chosen by the position. Descriptions and XML
 * output come from the target.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.board.BaseView;

/**
 * Base class for a track element that monitors a signal.
 */
public abstract class TrackPart extends BaseView implements GridCell {

    private static final Paint outlineColor = new Color(64, 64, 64);

    private static final Paint fillColor = new Color(160, 112, 64);

    /**
     * Upper half of an ellipse 3.15 wide and 4.2 high, centred on x 0. It rises from y -1.47 to
     * -3.57, so its ends dip 0.105 below the body's top edge at -1.575.
     */
    private static final Shape arcOutline = new Arc2D.Float(-1.575f, -3.57f, 3.15f, 4.2000003f, 0.0f, 180.0f, Arc2D.OPEN);

    /**
     * A 5.04 square spanning x -2.52 to 2.52 and y -1.575 to 3.465. It is filled after the arc, so
     * it covers the arc's ends.
     */
    private static final Shape roundedBody = new RoundRectangle2D.Float(-2.52f, -1.575f, 5.04f, 5.04f, 1.0500001f, 1.0500001f);

    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_ERROR = 2;

    /**
     * Signal that is monitored.
     */
    private Signal target;

    protected final TrainFormatter context;

    protected final ControlListener listener;

    public TrackPart(final TrainFormatter _context) {
        context = _context;
        listener = createListener();
    }

    /**
     * Copies owner's context and target but creates its own listener and registers it on that
     * shared target.
     */
    protected TrackPart(final TrackPart owner) {
        super(owner);
        this.context = owner.context;
        this.target = owner.target;
        this.listener = createListener();
        if (target != null) {
            target.addListener(listener);
        }
    }

    private ControlListener createListener() {
        return new ElementListener(this);
    }

    @Override
    public void reset() {
        super.reset();
        // Unregisters from the target before dropping it, so no further events reach a reset part.
        // onTargetChanged is not called here.
        if (target != null) {
            target.removeListener(listener);
            target = null;
        }
    }

    /**
     * @return Configurable that is monitored.
     */
    public Signal getTarget() {
        return target;
    }

    /**
     * Set configurable to monitor. Replaces any previously held configurable.
     * 
     * @param value Configurable to monitor.
     */
    public void setTarget(final Signal value) {
        // Setting the same signal again does nothing. Otherwise the listener moves from the old
        // signal to the new one before onTargetChanged runs; null just detaches.
        if (this.target != value) {
            if (this.target != null) {
                this.target.removeListener(listener);
            }
            this.target = value;
            if (value != null) {
                value.addListener(listener);
            }
            onTargetChanged(value);
        }
    }

    protected void onStateChanged(final ObjectProperty property) {
        // Only properties of an enumerated type lead to refreshItems; other properties are
        // ignored.
        if (property.isTypeEnumerated()) {
            refreshItems();
        }
    }

    protected void onTargetChanged(final Signal value) {
        refresh();
    }

    /**
     * Takes value only when nothing is monitored, and returns whether it did. value must be
     * non-null, because addListener is called on it directly.
     */
    public boolean attachTarget(final Signal value) {
        boolean attached = false;
        if (target == null) {
            this.target = value;
            this.target.addListener(listener);
            onTargetChanged(value);
            attached = true;
        }
        return attached;
    }

    protected State defaultState() {
        return AccessoryState2.NONE;
    }

    public final State getFirstState() {
        return firstStateOf(target);
    }

    public final State getLastState() {
        return lastStateOf(target);
    }

    /**
     * With no signal, both the first and the last state fall back to defaultState, which is NONE
     * unless a subclass overrides it.
     */
    protected final State firstStateOf(final Signal item) {
        return item != null ? item.getAccessoryState() : defaultState();
    }

    protected final State lastStateOf(final Signal item) {
        return item != null ? item.getTargetState() : defaultState();
    }

    public boolean isTurnable() {
        return target != null ? target.getReservation().isReserved() : false;
    }

    public boolean isTarget(final Object object) {
        return target == object;
    }

    public Configurable2 getElementAt(final int x, final int y) {
        return target;
    }

    public void setElementAt(final int x, final int y, final Configurable2 element) {
        if (element instanceof Signal) {
            setTarget((Signal) element);
        }
    }

    protected void paintElement(final Graphics2D g2d, final SymbolStyle style) {
        // Draws only when the style is enabled, painted and shows labels. Only the stroke is
        // restored afterwards; the translation and the paint stay set on g2d.
        if (style.isEnabled() && style.isPainted() && style.isLabelVisible()) {
            applyRotation(g2d);
            final Stroke previousStroke = g2d.getStroke();
            paintShapes(g2d, style);
            g2d.setStroke(previousStroke);
        }
    }

    protected static void paintShapes(final Graphics2D g2d, final SymbolStyle style) {
        g2d.setStroke(style.getNormalStroke());
        g2d.setPaint(outlineColor);
        g2d.draw(arcOutline);
        g2d.setPaint(fillColor);
        g2d.fill(roundedBody);
    }

    /**
     * Moves the origin 5.25 toward a corner chosen by the position index (Java2D y grows
     * downward). Indices 0 and 7 move right and down, 1 and 2 right and up, 3 and 4 left and up, 5
     * and 6 left and down. Other indices leave g2d as it is.
     */
    protected void applyRotation(final Graphics2D g2d) {
        switch (getPosition().getIndex()) {
        case 0:
            g2d.translate(5.25d, 5.25d);
            break;
        case 1:
            g2d.translate(5.25d, -5.25d);
            break;
        case 2:
            g2d.translate(5.25d, -5.25d);
            break;
        case 3:
            g2d.translate(-5.25d, -5.25d);
            break;
        case 4:
            g2d.translate(-5.25d, -5.25d);
            break;
        case 5:
            g2d.translate(-5.25d, 5.25d);
            break;
        case 6:
            g2d.translate(-5.25d, 5.25d);
            break;
        case 7:
            g2d.translate(5.25d, 5.25d);
            break;
        default:
            break;
        }
    }

    @Override
    public abstract void handleClick(int x, int y, MouseEvent e, TrainListener callback);

    /**
     * @return the model class of the part at the given position
     */
    public abstract Class getPartClass(int x, int y);

    protected final void applyState(final Signal signal, final State state) {
        signal.setRequestedState(state);
    }

    @Override
    public String describeAt(final int x, final int y, final MouseEvent e) {
        // The coordinates are ignored; holding Shift asks for the extended form.
        return describe(getTarget(), e.isShiftDown());
    }

    /**
     * Format information related to the given configurable.
     * 
     * @param source Configurable to render.
     * @param extended Render detailed information.
     * @return Formatted information.
     */
    protected String describe(final Signal source, final boolean extended) {
        // formatTrain is called even when source is null. In the extended form the accessory state
        // is added only for a signal, while the position is always added.
        String message = context.formatTrain(source);
        if (extended) {
            if (source != null) {
                message += ", " + source.getAccessoryState();
            }
            message += ", " + getPosition();
        }
        return message;
    }

    @Override
    protected boolean matches(final XmlWriter writer) {
        // Writes the target's accessory entry and returns the writer's result.
        return LayoutXmlWriter.writeAccessoryEntry(writer, target);
    }

}

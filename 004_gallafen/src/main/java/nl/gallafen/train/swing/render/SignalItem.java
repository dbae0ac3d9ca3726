/*
 * Turntable element of the track layout: its target is a TurntableDevice, and it adds a slot
 * offset that rotates the drawing and a cached Selector that bends connected spokes towards border
 * points. The cache is rebuilt whenever the offset, the target, the turntable's connections or the
 * layout change. Painting moves to the item centre and hands off to the static drawTurntable,
 * which paintIcon and drawSymbol also use with the empty view NONE. indexAt turns a mouse point
 * back into a slot, which drives the tooltips and the clicks that pass a slot to the turntable's
 * setSpeed.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.layout.RouteHelper;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.board.SimpleItem;
import nl.gallafen.common.geom.XmlWriter;

public final class SignalItem extends AbstractPointItem implements TurntableView {
    /**
     * Defaults: horizontal labels and offset 0.
     */
    public SignalItem(TrainFormatter trainFormatter, ItemFormatter itemFormatter, InfoFormatter infoFormatter) {
        this(trainFormatter, itemFormatter, infoFormatter, TextDirection.HORIZONTAL, true, 0);
    }

    /**
     * offset is stored as given; drawTurntable reduces it modulo the slot count, and Selector uses
     * it inside a periodic angle.
     */
    public SignalItem(TrainFormatter trainFormatter, ItemFormatter itemFormatter, InfoFormatter infoFormatter, TextDirection labelDirection, boolean labelPainted, int offset) {
        super(trainFormatter, itemFormatter, infoFormatter, labelDirection);
        this.offset = offset;
    }

    /**
     * offset must be copied before rebuildConnections because Selector.create reads getOffset; the
     * copy builds its own cache rather than sharing the source's.
     */
    protected SignalItem(SignalItem signalItem) {
        super(signalItem);

        this.offset = signalItem.offset;
        this.rebuildConnections();
    }

    public SignalItem copy() {
        return new SignalItem(this);
    }

    public TurntableDevice getTurntable() {
        // This relies on the target being a Turntable, as getDefaultItemClass declares.
        return (TurntableDevice) getTarget();
    }

    @Override
    protected Class getDefaultItemClass() {
        return TurntableDevice.class;
    }

    /**
     * A null turntable maps to the DEFAULT layout, so stepOffset, turnBy, indexAt and paint always
     * get a slot count without null checks.
     */
    public static TurntableConnections getLayout(TurntableDevice target) {
        return target != null ? target.getLock() : TurntableConnections.DEFAULT;
    }

    /**
     * Null when Selector.create declined; drawTurntable then draws straight spokes.
     */
    public Selector getConnections() {
        return connectionCache;
    }

    public int getOffset() {
        return offset;
    }

    public Sensor getTrack() {
        // The occupancy feedback of the bridge track; none without a turntable.
        TurntableDevice turntable = getTurntable();
        return turntable != null ? turntable.getPosition2() : null;
    }

    public boolean isOccupied() {
        // The turntable's own answer; never occupied without a turntable, as EmptyTurntableView.
        TurntableDevice turntable = getTurntable();
        return turntable != null && turntable.isOccupied();
    }

    /**
     * Equal values return early, which saves a Selector rebuild and an invalidate.
     */
    public void setOffset(int v) {
        if (offset == v) {
            return;
        }

        offset = v;
        rebuildConnections();
        invalidate();
    }

    @Override
    protected void onStateChanged(ObjectProperty objectProperty) {
        // Only a change of the connections property rebuilds; the cache is brought up to date
        // before the superclass handles the change.
        if (objectProperty == ObjectProperty.TURNTABLE_CONNECTIONS) {
            rebuildConnections();
        }

        super.onStateChanged(objectProperty);
    }

    @Override
    protected void onTargetChanged(Signal target) {
        // The Selector is built from the turntable, which is the target, so it is rebuilt before
        // the superclass reacts.
        rebuildConnections();
        super.onTargetChanged(target);
    }

    @Override
    protected void resetLayout() {
        // Selector.create reads the item's grid height and direction, so the cache is rebuilt
        // along with the layout.
        rebuildConnections();
        super.resetLayout();
    }

    private void rebuildConnections() {
        connectionCache = Selector.create(this);
    }

    /**
     * Lets the static painters call drawTurntable without an item.
     */
    private static final TurntableView NONE = new EmptyTurntableView();

    // Shared shapes of drawTurntable, drawDirectionMark and drawArms, reset before each use.
    private static final Ellipse2D.Double circle = new Ellipse2D.Double();
    private static final Line2D.Double spoke = new Line2D.Double();
    private static final CubicCurve2D.Double curve = new CubicCurve2D.Double();
    private static final Rectangle2D.Double arm = new Rectangle2D.Double();

    private int offset;
    /**
     * Null whenever Selector.create declines; read by drawTurntable through getConnections and
     * directly by indexAt.
     */
    private Selector connectionCache;

    @Override
    public void stepOffset(boolean forward) {
        int slots = getLayout(getTurntable()).getSlotCount();
        // Going backward adds slots - 1, which is one step back modulo slots: with 24 slots and
        // offset 0 it gives 23.
        setOffset((getOffset() + (forward ? 1 : slots - 1)) % slots);
    }

    @Override
    public void turnBy(int step) {
        int tau = Direction.COUNT;
        // step is first brought into 0 to tau - 1, which works only for steps of at least -tau,
        // and is then scaled to slots with integer division. If tau were 8 and there were 24
        // slots, a step of -2 would become 6 and then 24 * 6 / 8 = 18 slots.
        step = (step + tau) % tau;

        int slots = getLayout(getTurntable()).getSlotCount();
        step = (slots * step / tau);
        setOffset((getOffset() + step) % slots);
    }

    /**
     * The turntable is drawn from its upper left corner at x, y, as paint does.
     */
    @Override
    public void paintAt(Graphics2D graphics, SymbolStyle style, int x, int y) {
        paint(graphics, style, x, y);
    }

    @Override
    public void paint(Graphics2D graphics, SymbolStyle style, int x, int y) {
        int width = getWidth();
        int height = getHeight();
        double padX = width / 2.0;
        double padY = height / 2.0;

        // Paint, stroke and transform are saved because drawTurntable changes all three; they are
        // restored at the end.
        Paint originalPaint = graphics.getPaint();
        Stroke originalStroke = graphics.getStroke();
        AffineTransform transform = graphics.getTransform();

        // The item's centre point is updated in place, and drawTurntable may move it further onto
        // the bridge track.
        getCenter().setLocation(x + padX, y + padY);
        graphics.translate(x + padX, y + padY);

        graphics.setPaint(getPaint(style));

        TurntableDevice turntable = getTurntable();
        // With labels hidden the live drive is ignored and the bridge is drawn at ZERO_CLOCKWISE;
        // a missing turntable gives NONE.
        TurntablePosition drive = style.isLabelVisible() ? (turntable != null ? turntable.getDrive() : TurntablePosition.NONE) : TurntablePosition.ZERO_CLOCKWISE;

        // getType() supplies the direction whose end of the bridge is highlighted.
        int ratio = drawTurntable(graphics, style, width, height, getLayout(turntable), drive, getType(), this);

        // The symbol overlay is painted only when the zoom ratio is above 1.
        if (ratio > 1) {
            getPainter().paintSymbol(graphics, style, getPaint(style), BlockType.TURNTABLE);
        }

        // The transform is restored first because drawBorder works in the caller's x and y.
        graphics.setTransform(transform);
        if (!style.isLabelVisible()) {
            SimpleItem.drawBorder(graphics, style, x, y, width, height);
        }

        graphics.setStroke(originalStroke);
        graphics.setPaint(originalPaint);
    }

    /**
     * The side of one cell of the turntable icon: 21 units scaled and rounded up.
     */
    public static int iconWidth(double size) {
        return (int) Math.ceil(DEFAULT_WIDTH * size);
    }

    public static int iconHeight(double size) {
        return (int) Math.ceil(DEFAULT_HEIGHT * size);
    }

    /**
     * Paints a turntable of the given connections, with its bridge at the given position, over
     * count by count cells at (x, y), scaled by size. Without connections the default layout is
     * drawn.
     */
    public static void paintIcon(Graphics g, int x, int y, double size, TurntableConnections connections, TurntablePosition position, int count) {
        SymbolStyle style = DefaultStyle.getInstance();
        Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
        g2.translate(x, y);
        if (size != 1.0) {
            g2.scale(size, size);
        }
        // side is in unscaled units; translating by half of it after scale puts the origin at the
        // scaled centre.
        int side = DEFAULT_SIZE * count;
        g2.translate(side / 2.0, side / 2.0);
        g2.setPaint(style.getOutlinePaint());
        drawTurntable(g2, style, side, side, connections != null ? connections : TurntableConnections.DEFAULT,
                position != null ? position : TurntablePosition.NONE, nl.gallafen.train.model.Direction.NONE, NONE);
        g2.dispose();
    }

    // Draws the turntable centred on the origin and returns the zoom ratio used.
    private static int drawTurntable(Graphics2D graphics, SymbolStyle style, int width, int height, TurntableConnections connections, TurntablePosition position, nl.gallafen.train.model.Direction activeDirection, TurntableView geometry) {

        Paint outline = style.getOutlinePaint();
        Paint mainPaint = graphics.getPaint();
        Paint background = style.getBackgroundPaint();
        Stroke curveStroke = style.getThickStroke();

        Stroke mainStroke = style.getNormalStroke();

        double graphicSize = Math.min(width, height);
        // ratio is the drawing's size in 21-unit cells, rounded. Example: 42 by 42 gives ratio 2,
        // ringGap 0 and ringWidth 5, so outRad is 21 and outer and floor are both 16.
        int ratio = Math.round((float) graphicSize / 21.0F);
        double outRad = graphicSize / 2.0;

        boolean painted = style.isPainted();
        double offset = ringGap(ratio);
        double width02 = ringWidth(ratio);
        // floor is the radius of the inner circle and outer the inner edge of the ring; with
        // ringGap 0 they coincide and the second outline falls on the first.
        double floor = outRad - width02 - offset;
        double outer = outRad - width02;

        // The disc is filled in the background paint before anything else, so spokes and bridge
        // lie on top of it.
        circle.setFrame(-outer, -outer, outer * 2, outer * 2);
        graphics.setStroke(mainStroke);
        graphics.setPaint(background);
        graphics.fill(circle);

        int count = connections.getSlotCount();
        // A negative remainder still yields the same angles, because they are periodic.
        int slotOffset = geometry.getOffset() % count;

        // The bridge is drawn only for a set position. The graphics are rotated so drawArms can
        // draw it along the vertical axis; angle 0 points up and grows clockwise on screen.
        if (position.isSet()) {
            AffineTransform transform = graphics.getTransform();
            double theta = (2 * Math.PI * (position.getStep() + slotOffset)) / count;
            graphics.rotate(theta);

            graphics.setPaint(mainPaint);
            drawArms(graphics, style, ratio, floor, outer, activeDirection);

            Point2D trackCenter = geometry.getCenter();
            // Only an item view has a centre, so icons skip the track symbol, which also needs
            // ratio above 2.
            if (trackCenter != null && ratio > 2) {
                // The sensor icon sits down the rotated bridge, offset by a quarter of the size
                // beyond DEFAULT_SIZE.
                double shift = (graphicSize - DEFAULT_SIZE) / 4.0;

                graphics.translate(0, shift);
                graphics.setPaint(mainPaint);
                graphics.setStroke(mainStroke);

                Sensor sensor = geometry.getTrack();

                if (sensor != null) {
                    SensorComponent.paintIcon(graphics, style, sensor.getType(), sensor.isLocked());
                } else {
                    SensorComponent.paintIcon(graphics, style, FeedbackType.OTHER, null);
                }

                // Maps the rotated offset (0, shift) back to screen axes as (-sin(theta) * shift,
                // cos(theta) * shift), so the stored centre follows the bridge track.
                trackCenter.setLocation(trackCenter.getX() - Math.sin(theta) * shift, trackCenter.getY() + Math.cos(theta) * shift);

                graphics.translate(0, -shift);
            }

            // After moving down the bridge, rotating back by -theta keeps the occupied box
            // upright; width / 4 is integer division.
            if (painted && geometry.isOccupied() && style.isLabelVisible() && style.isEnabled()) {
                graphics.translate(0, width / 4);
                graphics.rotate(-theta);
                paintLabel(graphics, style);
            }

            graphics.setTransform(transform);
        }

        Selector altLayout = geometry.getConnections();
        int activeSlot = position.getStep();
        // The active slot and the slot half a turn away are highlighted: with 24 slots, slot 5
        // pairs with 17.
        int oppositeSlot = (activeSlot + count / 2) % count;
        // pointIndex counts connected slots only, so the k-th connected slot in slot order takes
        // connector k.
        int pointIndex = 0;

        for (int slot = 0; slot < count; slot++) {
            boolean align = connections.isConnected(slot);
            double alpha = 2 * Math.PI * (slot + slotOffset) / count;
            double y = Math.sin(alpha);
            double x = Math.cos(alpha);

            // Unconnected slots get a thin tick across the ring, and only in painted styles.
            if (!align) {
                if (painted) {
                    spoke.setLine(y * floor, -x * floor, y * outer, -x * outer);
                    graphics.setStroke(mainStroke);
                    graphics.setPaint(outline);
                    graphics.draw(spoke);
                }
            } else if (altLayout == null) {
                spoke.setLine(y * floor, -x * floor, y * outRad, -x * outRad);
                graphics.setStroke(ratio == 1 ? mainStroke : curveStroke);
                graphics.setPaint((slot == activeSlot) || (slot == oppositeSlot) ? mainPaint : style.getSecondaryColor());
                graphics.draw(spoke);
            } else if (pointIndex < altLayout.connectionCount()) {
                ConnectionPoint point = altLayout.getConnector(pointIndex);
                double halfMargin = width02 / 2.0;
                double adjustedRadius = outer + halfMargin;

                // Connector coordinates are in cells, and 21 converts them to drawing units, as
                // toPixels does.
                double pointX = point.getX() * 21.0;
                double pointY = point.getY() * 21.0;

                curve.x1 = pointX;
                curve.y1 = pointY;

                // Direction indices 0 to 7 place the first control point half a ring width from
                // the connector: 0 down, 2 right, 4 up, 6 left, and odd values on the diagonals
                // between them.
                switch (point.getDirection().getIndex()) {
                    case 0:
                        curve.ctrlx1 = pointX;
                        curve.ctrly1 = pointY + halfMargin;
                        break;
                    case 1:
                        curve.ctrlx1 = pointX + halfMargin;
                        curve.ctrly1 = pointY + halfMargin;
                        break;
                    case 2:
                        curve.ctrlx1 = pointX + halfMargin;
                        curve.ctrly1 = pointY;
                        break;
                    case 3:
                        curve.ctrlx1 = pointX + halfMargin;
                        curve.ctrly1 = pointY - halfMargin;
                        break;
                    case 4:
                        curve.ctrlx1 = pointX;
                        curve.ctrly1 = pointY - halfMargin;
                        break;
                    case 5:
                        curve.ctrlx1 = pointX - halfMargin;
                        curve.ctrly1 = pointY - halfMargin;
                        break;
                    case 6:
                        curve.ctrlx1 = pointX - halfMargin;
                        curve.ctrly1 = pointY;
                        break;
                    case 7:
                        curve.ctrlx1 = pointX - halfMargin;
                        curve.ctrly1 = pointY + halfMargin;
                        break;
                }

                // The second control point sits mid-ring on the slot's spoke and the curve ends on
                // the floor circle, so it meets the turntable radially.
                curve.ctrlx2 = y * adjustedRadius;
                curve.ctrly2 = -x * adjustedRadius;
                curve.x2 = y * floor;
                curve.y2 = -x * floor;

                graphics.setStroke(curveStroke);
                graphics.setPaint((slot == activeSlot) || (slot == oppositeSlot) ? mainPaint : style.getSecondaryColor());
                graphics.draw(curve);
                pointIndex++;
            }
        }

        // The circles are outlined last, so they cover the spoke ends.
        graphics.setPaint(outline);
        graphics.setStroke(mainStroke);

        circle.setFrame(-outer, -outer, outer * 2, outer * 2);
        graphics.draw(circle);

        if (painted) {
            // The floor circle reuses the shared circle shape and is outlined only in painted
            // styles.
            circle.setFrame(-floor, -floor, floor * 2, floor * 2);
            graphics.draw(circle);
        }

        return ratio;
    }

    /**
     * Marks an occupied bridge with a box in the label paint, centred on the origin.
     */
    private static void paintLabel(Graphics2D graphics, SymbolStyle style) {
        double size = SensorComponent.HALF_HEIGHT;
        graphics.setPaint(style.getLabelPaint());
        graphics.fill(new Rectangle2D.Double(-size / 2, -size / 2, size, size));
    }

    /**
     * indexAt uses the same ring width and gap, so its hit rings line up with the drawing.
     */
    protected static int ringWidth(int size) {
        return size > 3 ? DEFAULT_SIZE / 2 : 5;
    }

    /**
     * There is a gap of 3 between floor and ring only above ratio 2.
     */
    protected static int ringGap(int size) {
        return size > 2 ? 3 : 0;
    }

    /**
     * Draws a chevron whose tip lies gap above the origin for NEXT or gap below it for PREV, with
     * its arms trailing markSize back towards the centre; other directions draw nothing.
     */
    protected static void drawDirectionMark(Graphics2D graphics2D, double markSize, double gap, nl.gallafen.train.model.Direction direction) {
        if (direction.isNext()) {
            spoke.setLine(-markSize, -gap + markSize, 0, -gap);
            graphics2D.draw(spoke);
            spoke.setLine(markSize, -gap + markSize, 0, -gap);
            graphics2D.draw(spoke);
        } else if (direction.isPrev()) {
            spoke.setLine(-markSize, gap - markSize, 0, gap);
            graphics2D.draw(spoke);
            spoke.setLine(markSize, gap - markSize, 0, gap);
            graphics2D.draw(spoke);
        }
    }

    /**
     * Works in the frame rotated by drawTurntable, with the bridge along the vertical axis from
     * -radius to radius.
     */
    protected static void drawArms(Graphics2D graphics, SymbolStyle style, int zoom, double radius, double xmax, nl.gallafen.train.model.Direction direction) {
        Paint altColor = style.getOutlinePaint();
        Paint vColor = graphics.getPaint();
        Paint hColor = style.getSecondaryColor();

        Stroke vStroke = style.getNormalStroke();
        Stroke mainStroke = style.getThickStroke();
        Paint armPaint = style.getFillPaint();
        Stroke curveStroke = mainStroke;

        graphics.setStroke(vStroke);

        // zoom doubles as the half width of the bridge in drawing units.
        double halfWidth = zoom;

        // The filled bridge body is drawn only in painted styles above zoom 1.
        if (style.isPainted() && zoom > 1) {
            arm.setRect(-halfWidth, -radius, halfWidth * 2, radius * 2);
            graphics.setPaint(armPaint);
            graphics.fill(arm);
            graphics.setPaint(altColor);
            graphics.draw(arm);
        }

        double markSize;
        if (zoom > 1) {
            double armWidth = halfWidth * 2;
            double armOffset = radius * 0.8;
            // A second box, 2 * zoom wide and 4 * zoom tall, is drawn left of the bridge from x =
            // -3 * zoom, its top at 80 percent of the radius above the centre.
            arm.setRect(-armWidth - halfWidth, -armOffset, armWidth, halfWidth * 4);
            graphics.setPaint(armPaint);
            graphics.fill(arm);
            graphics.setPaint(altColor);
            graphics.draw(arm);
            // Marks grow with zoom up to DEFAULT_SIZE / 4; at zoom 1 or less they are 2 units.
            markSize = Math.min(zoom, DEFAULT_SIZE / 4.0);
        } else {
            markSize = 2;
        }

        // Placing the tip markSize inside the bridge end keeps the whole chevron within the
        // bridge.
        double end = radius - markSize;
        graphics.setStroke(zoom > 1 ? mainStroke : vStroke);

        // The other end is drawn first in the secondary colour and the active end after it in the
        // current paint, so the active mark lies on top. Without labels or without a direction
        // only the NEXT mark is drawn; drawSymbol passes null and takes that branch.
        if (direction != null && style.isLabelVisible()) {
            switch (direction) {
                case NEXT:
                    graphics.setPaint(hColor);
                    drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.PREV);
                    graphics.setPaint(vColor);
                    drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.NEXT);
                    break;
                case PREV:
                    graphics.setPaint(hColor);
                    drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.NEXT);
                    graphics.setPaint(vColor);
                    drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.PREV);
                    break;
                default:
                    graphics.setPaint(hColor);
                    drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.PREV);
                    drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.NEXT);
                    break;
            }
        } else {
            graphics.setPaint(vColor);
            drawDirectionMark(graphics, markSize, end, nl.gallafen.train.model.Direction.NEXT);
        }

        // The centre line is drawn last, over the boxes and marks.
        spoke.setLine(0, -radius, 0, radius);
        graphics.setStroke(zoom > 1 ? curveStroke : vStroke);
        graphics.setPaint(vColor);
        graphics.draw(spoke);
    }

    // Returns the slot under the given point, or -1 when there is none.
    public int indexAt(int mouseX, int mouseY) {
        double graphicWidth = getWidth();
        double graphicHeight = getHeight();
        double halfWidth = graphicWidth / 2.0;
        double halfHeight = graphicHeight / 2.0;
        // Coordinates are taken relative to the item's centre, as paint draws it.
        double relX = mouseX - (getX() + halfWidth);
        double relY = mouseY - (getY() + halfHeight);
        double graphicSize = Math.min(graphicWidth, graphicHeight);
        double outerRadius = graphicSize / 2.0;
        int ratio = Math.round((float) graphicSize / 21.0F);
        double border = ringGap(ratio);
        double margin = ringWidth(ratio);
        // The ring layout matches drawTurntable, with one unit less so that points just inside the
        // floor circle still hit the ring.
        double floor = outerRadius - border - margin - 1;
        double radius = Math.sqrt(relX * relX + relY * relY);

        // Points over the bridge area hit no slot.
        if (radius < floor) {
            return -1;
        }

        TurntableConnections connections = getLayout(getTurntable());
        int tau = connections.getSlotCount();
        // asin gives -pi/2 to pi/2 measured from straight up; points below the centre are mirrored
        // to pi minus that, matching the clockwise-from-up angles used for drawing.
        double angle = Math.asin(relX / radius);
        if (relY > 0) {
            angle = Math.PI - angle;
        }
        // Adding 2 * tau keeps the sum positive before the %. Example with 24 slots and offset 0:
        // a point straight to the right has angle pi/2, so 24 * 0.25 = 6 and (6 + 48) % 24 = 6.
        int theta = ((int) Math.round((tau * angle) / (2 * Math.PI)) + 2 * tau - offset) % tau;

        double activeRadius = outerRadius - margin;

        // Up to 5 units past the ring's inner edge, the ring slot itself is the answer.
        if (radius < activeRadius + 5) {
            return theta;
        }

        if (connectionCache == null) {
            return -1;
        }
        Selector layout = connectionCache;
        // Only connections within tau / 8 slots of theta, either way around, are considered; the
        // one whose distanceToLine, taken over its ring point and its connector point, is smallest
        // wins.
        int threshold = tau / 8;
        int index = -1;
        double minDist = Double.MAX_VALUE;
        // Position i is used for both the connections and the Selector, the same pairing
        // Selector.select relies on.
        int linkCount = Math.min(layout.connectionCount(), connections.getItemCount());

        for (int i = 0; i < linkCount; i++) {
            int joint = connections.getItemSlot(i);
            int gap = Math.abs(joint - theta);
            if (Math.min(gap, tau - gap) < threshold) {
                ConnectionPoint candidate = layout.getConnector(i);
                angle = 2 * Math.PI * (joint + offset) / tau;
                double dist = distanceToLine(Math.sin(angle) * activeRadius, -Math.cos(angle) * activeRadius, candidate.getX() * 21.0, candidate.getY() * 21.0, relX, relY);
                if (dist < minDist) {
                    minDist = dist;
                    index = joint;
                }
            }
        }

        // The result is the connection's slot rather than its list position, and only when it is
        // closer than DEFAULT_SIZE / 2.
        if (index >= 0 && minDist < DEFAULT_SIZE / 2.0) {
            return index;
        }

        return -1;
    }

    @Override
    public String getTooltipText(int makeX, int makeY, MouseEvent event) {
        int index = indexAt(makeX, makeY);
        if (index < 0) {
            return super.getTooltipText(makeX, makeY, event);
        }

        // Slots are shown counting from 1.
        return Integer.toString(index + 1);
    }

    @Override
    public void handleClick(int makeX, int makeY, MouseEvent event, TrainListener listener) {
        TurntableDevice turntable = this.getTurntable();
        if (turntable == null) {
            return;
        }

        // When the turntable is reserved and Alt is not held, the click is consumed and nothing
        // turns.
        boolean consume = !event.isAltDown() && turntable.getReservation().isReserved();
        int index = indexAt(makeX, makeY);

        if (index < 0) {
            // With no slot hit, the superclass mouse handling runs first; only if it declines, the
            // click is not consumed and Shift is held does the turntable go to its opposite
            // position.
            if (!handleMouse(makeX, makeY, event, listener) && !consume && event.isShiftDown()) {
                turntable.setSpeed(RouteHelper.getOppositePosition(turntable));
            }
        } else if (!consume) {
            // Shift picks the slot opposite the clicked one.
            if (event.isShiftDown()) {
                turntable.setSpeed(RouteHelper.oppositeIndex(turntable.getLock(), index));
            } else {
                turntable.setSpeed(index);
            }
        }
    }

    @Override
    public String getKind() {
        return "turntable-item";
    }

    @Override
    protected void writeAttributes(XmlWriter out) {
        super.writeAttributes(out);

        // Offset 0 is left out of the output.
        int offset = getOffset();
        if (offset != 0) {
            out.setAttribute("offset", offset);
        }
    }

    @Override
    protected boolean matches(XmlWriter out) {
        // The non-short-circuit | makes super.matches run even when writeAccessoryEntry returns true.
        return LayoutXmlWriter.writeAccessoryEntry(out, getTurntable()) | super.matches(out);
    }

    /**
     * 21 units per cell, rounded up: 1.5 gives 32.
     */
    public static final int toPixels(double pixels) {
        return (int) Math.ceil(21.0 * pixels);
    }

    /**
     * Gives the same result as toPixels.
     */
    public static final int toPixelCount(double pixels) {
        return (int) Math.ceil(21.0 * pixels);
    }

    public static void drawSymbol(Graphics graphics, int x, int y, double scale, TurntableConnections state, TurntablePosition position, int size) {
        SymbolStyle style = DefaultStyle.getInstance();

        Graphics2D graphics2D = GraphicsUtils.antialiasedCopy(graphics);
        // width / 2 is integer division: size 1 gives a width of 21 and a translation of 10.
        int width = size * 21;
        int height = size * 21;

        graphics2D.translate(x, y);
        if (scale != 1) {
            graphics2D.scale(scale, scale);
        }

        graphics2D.translate(width / 2, height / 2);

        graphics2D.setPaint(style.getSecondaryColor());

        // A null direction sends drawArms to its single NEXT mark, and NONE supplies offset 0 and
        // no connectors.
        drawTurntable(graphics2D, style, width, height, state, position, null, NONE);

        graphics2D.dispose();
    }

    public LayoutElement duplicate() {
        return copy();
    }
}

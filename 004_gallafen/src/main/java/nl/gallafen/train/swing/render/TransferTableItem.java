package nl.gallafen.train.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * A transfer table on the switchboard: a pit with one track per step of its connection table,
 * stacked from top to bottom, and the bridge on the current step. Clicking a track moves the
 * bridge there.
 */
public class TransferTableItem extends AbstractPointItem {

    public TransferTableItem(TrainFormatter trainFormatter, ItemFormatter itemFormatter,
            InfoFormatter infoFormatter, TextDirection labelDirection) {
        super(trainFormatter, itemFormatter, infoFormatter, labelDirection);
    }

    /**
     * A transfer table with its labels written horizontally.
     */
    public TransferTableItem(TrainFormatter trainFormatter, ItemFormatter itemFormatter,
            InfoFormatter infoFormatter) {
        this(trainFormatter, itemFormatter, infoFormatter, TextDirection.HORIZONTAL);
    }

    protected TransferTableItem(TransferTableItem other) {
        super(other);
    }

    public NodeState getTransferTable() {
        return (getTarget() instanceof NodeState) ? (NodeState) getTarget() : null;
    }

    @Override
    protected Class getDefaultItemClass() {
        return NodeState.class;
    }

    private int getSlotCount() {
        NodeState table = getTransferTable();
        ConnectionTable connections = (table != null) ? table.getConnections() : null;
        return (connections != null) ? connections.getSlotCount() : ConnectionTable.SLOT_COUNT;
    }

    /**
     * The step whose track lies under the given board position, or -1 outside the pit.
     */
    public int indexAt(int x, int y) {
        if (x < getX() || x >= getX() + getWidth() || y < getY() || y >= getY() + getHeight()) {
            return -1;
        }
        return (y - getY()) * getSlotCount() / getHeight();
    }

    @Override
    protected void paintOverlay(Graphics2D g, SymbolStyle style) {
        NodeState table = getTransferTable();
        StepState state = (table != null) ? table.getTransferState() : StepState.NO_STEP;
        drawTable(g, style, getPaint(style), getWidth(), getHeight(), getSlotCount(), state);
    }

    /**
     * Draws the pit centred on the origin, one track per step, and the bridge on the step of the
     * given state when it is set.
     */
    private static void drawTable(Graphics2D g, SymbolStyle style, Paint paint, double width, double height,
            int count, StepState state) {
        double pitch = height / count;
        Rectangle2D pit = new Rectangle2D.Double(-width / 2, -height / 2, width, height);

        g.setPaint(style.getBackgroundPaint());
        g.fill(pit);
        g.setPaint(paint);
        g.setStroke(style.getNormalStroke());
        g.draw(pit);
        for (int i = 0; i < count; i++) {
            double y = -height / 2 + (i + 0.5) * pitch;
            g.draw(new Line2D.Double(-width / 2, y, -width / 2 + WIDTH * 2, y));
            g.draw(new Line2D.Double(width / 2 - WIDTH * 2, y, width / 2, y));
        }

        if (state != null && state.isSet()) {
            // The bridge spans the pit on the track of the current step.
            double y = -height / 2 + (state.getStep() + 0.5) * pitch;
            g.setPaint(state.isActive() ? style.getActivePaint() : paint);
            g.setStroke(style.getThickStroke());
            g.draw(new Line2D.Double(-width / 2 + WIDTH, y, width / 2 - WIDTH, y));
        }
    }

    /**
     * The side of one cell of the transfer table icon: 21 units scaled and rounded up.
     */
    public static int sizeWidth(double size) {
        return (int) Math.ceil(DEFAULT_WIDTH * size);
    }

    public static int sizeHeight(double size) {
        return (int) Math.ceil(DEFAULT_HEIGHT * size);
    }

    /**
     * Paints a transfer table with the tracks of the given connection table, and its bridge on the
     * step of the given state, over count by count cells at (x, y), scaled by size. Without a
     * connection table the default number of tracks is drawn.
     */
    public static void paintIcon(Graphics g, int x, int y, double size, ConnectionTable connections,
            StepState state, int count) {
        SymbolStyle style = DefaultStyle.getInstance();
        Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
        g2.translate(x, y);
        if (size != 1.0) {
            g2.scale(size, size);
        }
        int side = DEFAULT_SIZE * count;
        g2.translate(side / 2.0, side / 2.0);
        int slots = (connections != null) ? connections.getSlotCount() : ConnectionTable.SLOT_COUNT;
        drawTable(g2, style, style.getOutlinePaint(), side, side, slots, state);
        g2.dispose();
    }

    @Override
    public void handleClick(int x, int y, MouseEvent event, TrainListener listener) {
        NodeState table = getTransferTable();
        int index = indexAt(x, y);
        if (table == null || index < 0) {
            handleMouse(x, y, event, listener);
        } else if (event.isAltDown() || !table.getReservation().isReserved()) {
            // A reserved table moves only when Alt is held, as a turntable does.
            table.setStep(index);
        }
    }

    @Override
    public String getKind() {
        return "transfer-table-item";
    }


    public TransferTableItem copy() {
        return new TransferTableItem(this);
    }

    /**
     * Where the tracks of this transfer table leave its pit.
     */
    public TransferTableLayout getLayout() {
        return new TransferTableLayout(this);
    }

    /**
     * The side of the pit that a path moving in the given direction enters: moving east it enters
     * the west (previous) side, moving west the east (next) side; any other direction enters none.
     */
    public nl.gallafen.train.model.Direction getMoveFor(Direction direction) {
        if (direction == Direction.EAST) {
            return nl.gallafen.train.model.Direction.PREV;
        } else if (direction == Direction.WEST) {
            return nl.gallafen.train.model.Direction.NEXT;
        }
        return nl.gallafen.train.model.Direction.NONE;
    }
}

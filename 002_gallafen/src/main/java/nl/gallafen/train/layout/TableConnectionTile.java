package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.view.PropertyWriter;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.route.DrawLayer;
import nl.gallafen.train.view.TableConnectionView;
import nl.gallafen.train.view.ViewContainer;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.Texts;

/**
 * Displays the connections of an owning transfer table.
 */
public final class TableConnectionTile extends AccessoryTile implements BoundaryListener, LaneSource {

    /*
     * Label of the step property.
     */
    private static final String STEP_KEY;

    /*
     * Index of the boundary anchor the tile is placed on, and whether that placement is queued.
     */
    private int boundaryIndex;
    private boolean queued;
    private boolean highlight;

    /*
     * Initialize the step label
     */
    static {
        STEP_KEY = Texts.get("transfer.table.connection.step");
    }


    /**
     * Creates new {@link TableConnectionTile} accessory to be used by default.
     */
    public TableConnectionTile() {
        this(0);
    }

    /**
     * Creates new accessory.
     *
     * @param side Not used.
     */
    public TableConnectionTile(int side) {
        // The side argument is ignored; the side comes from the base default.
        super();
    }

    /**
     * Creates new {@link TableConnectionTile}.
     *
     * @param tab {@link TableConnectionTile} to make a clone of.
     */
    protected TableConnectionTile(TableConnectionTile tab) {
        super(tab);
    }

    @Override
    public TableConnectionTile copy() {
        return new TableConnectionTile(this);
    }

    public TableConnectionView createView(ViewContainer parent) {
        TableConnectionView g = new TableConnectionView(getTileX(), getTileY(), getTileWidth(), getTileHeight(), getSide());
        g.setTable(getTable());
        return g;
    }

    @Override
    public final DrawLayer getKind() {
        return DrawLayer.TABLE;
    }

    @Override
    public void setReversed(boolean flag) {
        // // Swaps the track side
        Direction side = getSide();
        // Rotating by two steps turns the side half way round; the sign only picks the turn
        // direction.
        setSide(side.rotate(flag ? -2 : 2));
    }

    @Override
    protected void onPartEvent(TrackElement part, ConfigField field) {
        // // Rebuild when the connections of the table change
        if (field == ConfigField.SHIFT_TABLE_CONNECTIONS)
            rebuildSteps();
        else
            super.onPartEvent(part, field);
    }

    /**
     * Rebuilds the connection steps shown, after the connections of the table changed.
     */
    private void rebuildSteps() {
        rebuildAndNotify();
    }

    @Override
    public void setBoundaryIndex(int boundaryIndex) {
        this.boundaryIndex = boundaryIndex;
    }

    @Override
    public void setDirection(Direction direction) {
        setSide(direction);
    }

    @Override
    public void setQueued(boolean isQueuedAction) {
        this.queued = isQueuedAction;
    }

    @Override
    public DirectionStep getSource() {
        return getDirection();
    }

    @Override
    public Class getComponentClass(Point2 location) {
        return ShiftTableSettings.class;
    }

    @Override
    public void setComponent(Point2 location, ResourceItem part) {
        // Other part types are ignored.
        if (part instanceof ShiftTableSettings)
            setPart((ShiftTableSettings) part);
    }

    /**
     * Gets the attached transfer table.
     *
     * @return {@link ShiftTableSettings} instance.
     */
    public ShiftTableSettings getTable() {
        return (ShiftTableSettings) getPart();
    }

    /**
     * Sets the table to associate.
     *
     * @param table {@link ShiftTableSettings} to use.
     */
    public void setTable(ShiftTableSettings table) {
        setPart(table);
    }

    public DirectionStep getDirection() {
        // // Show current direction
        ShiftTableSettings table = getTable();
        return table == null ? DirectionStep.NONE : table.getDirectionStep();
    }

    /**
     * Gets the specification of the attached table.
     *
     * @return Attached specification; the default one when no table is attached.
     */
    public FunctionArray getTableSpec() {
        ShiftTableSettings table = getTable();
        return table == null ? FunctionArray.DEFAULT : table.connections();
    }

    @Override
    public void draw(Painter g) {
        ShiftTableSettings parent = getTable();

        FunctionArray spec;
        DirectionStep direction;
        // // In edit mode?
        if (g.getMode().isEditor()) {
            spec = getTableSpec();
            direction = DirectionStep.ACTIVE;
        }
        // // Not placed on a table part?
        else if (parent == null) {
            spec = FunctionArray.DEFAULT;
            direction = DirectionStep.NONE;
        }
        // // Show current step
        else {
            spec = parent.connections();
            direction = parent.getStep();
        }

        // // Draw connection points
        g.drawTableConnection(getElement(), getSide(), spec, direction, this);
    }

    /**
     * Gets the index of the connection that is available from the specified location.
     *
     * @param location Location that falls inside the tile.
     *
     * @return Index of the connection; -1 when none.
     */
    int getConnectionIndex(Point2 location) {
        Direction side = getSide();
        int h = getHeight();
        int w = getWidth();
        double dx = location.getX() - getX();
        double dy = location.getY() - getY();
        int index = -1;
        switch (side) {
            case NORTH:
                // Only hits within 21 units of either end edge count; each 21-unit band away from
                // the side picks the next index, e.g. dy 50 on SOUTH gives index 2.
                if (dx <= 21.0 || dx >= w - 21)
                    index = (int) ((h - dy) / 21.0);
                break;
            case EAST:
                if (dy <= 21.0 || dy >= h - 21)
                    index = (int) (dx / 21.0);
                break;
            case SOUTH:
                if (dx <= 21.0 || dx >= w - 21)
                    index = (int) (dy / 21.0);
                break;
            case WEST:
                if (dy <= 21.0 || dy >= h - 21)
                    index = (int) ((w - dx) / 21.0);
                break;
            default:
                break;
        }
        return index;
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // // Handle 'pressed' event only
        if (!event.isPressed())
            return false;

        // // Is the part set?
        ShiftTableSettings table = getTable();
        if (table != null) {
            // // Rotate
            if (event.isCtrl() && event.isMeta()) {
                table.rotate();
            }
            // // Do nothing when reserved
            else if (!table.getReservation().isReserved()) {
                // // Set the target connection
                int index = getConnectionIndex(event.getStart());
                // Hits outside the edge bands return -1 and set nothing.
                if (index >= 0)
                    table.setIndex(index);
            }
        }

        // // Event was handled
        return true;
    }

    @Override
    public boolean describeAt(PropertyWriter writer, Point2 location) {
        // // Get part
        ShiftTableSettings table = (ShiftTableSettings) getPart();
        if (table == null)
            return false;

        // // Parent properties
        boolean b = describePart(writer, table);

        // // Add the step at the location
        int index = getConnectionIndex(location);
        if (index >= 0) {
            writer.newLine();
            writer.append(STEP_KEY);
            writer.append('=');
            // Steps are shown one-based while indices are zero-based.
            writer.append(index + 1);
        }

        // // Operation handled
        return b;
    }

    @Override
    public Limits getView() {
        // The direction doubles as the view limits.
        return getDirection();
    }

    @Override
    public void setHighlight(final boolean highlight) {
        this.highlight = highlight;
    }
}

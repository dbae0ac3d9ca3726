/*
 * Draws a TransferTable state as an icon spanning a square of grid cells. The state comes from
 * setRoute or setValue and the ConnectionSet from setDetail. paintIcon passes both to drawRoute,
 * facing north with TrackSide.NONE and a fixed EmptyElement marker, inside one begin/end pair on
 * the shared context.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.item.Facing;
import nl.gallafen.train.layout.BoundaryProvider;
import nl.gallafen.train.layout.EmptyElement;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.TrackTile;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TransferTable;

public final class RouteIcon extends ScalableIcon {

    // Data fields.
    private TransferTable route;
    private ConnectionSet detail;
    private final BoundaryProvider marker = new EmptyElement();

    // Construct with default width of 1.0 (full size / 1 grid cell).
    public RouteIcon() {
        this(1.0);
    }

    // Construct with the given width.
    public RouteIcon(double width) {
        // Defaults to TransferTable.NONE on a single cell.
        this(width, TransferTable.NONE, 1);
    }

    public RouteIcon(TransferTable route) {
        this(1.0, route, 1);
    }

    // Constructor for width + state + number of cells.
    public RouteIcon(double width, TransferTable route, int nCells) {
        super(width, nCells);
        this.route = route;
        this.detail = ConnectionSet.DEFAULT;
    }

    public void setDetail(ConnectionSet newDetail) {
        this.detail = newDetail;
    }


    // Get + set turnout direction.

    public TransferTable getRoute() {
        return route;
    }

    public void setRoute(TransferTable newRoute) {
        this.route = newRoute;
    }

    @Override
    public void setValue(State newValue) {
        // Any value that is not a TransferTable, null included, resets the route to NONE.
        if (newValue instanceof TransferTable) {
            setRoute((TransferTable)newValue);
        } else {
            setRoute(TransferTable.NONE);
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    	IconContext context = IconContext.getInstance();
        context.begin(g, x, y, scale);
        Painter painter = context.getPainter();
        // The cast to TrackTile selects the paintCrossing overload that receives the null.
        painter.paintCrossing((TrackTile)null);
        // The bounds are the context's shared IconBounds, cells × 21 pixels square, so one cell
        // gives 21 × 21.
        painter.drawRoute(context.setCells(cells),
        		Facing.NORTH, TrackSide.NONE,
        		detail, route, marker);
        context.end();
    }

}

package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * Drop target over a switchboard: a locomotive of the given layout, dragged by name like the items
 * of a list, is put on the block it is dropped on, as a double-click on the block puts the chosen
 * one there.
 */
public final class RouteDropTarget extends DropTargetAdapter {

    private final SwitchboardPanel view;
    private final Layout layout;
    private final DropTarget target;

    private RouteDropTarget(SwitchboardPanel view, Layout layout) {
        this.view = view;
        this.layout = layout;
        this.target = new DropTarget(view, DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK,
                this, true);
    }

    public static RouteDropTarget create(SwitchboardPanel view, Layout layout) {
        return new RouteDropTarget(view, layout);
    }

    /**
     * The cell of the board under the point of the view, or null.
     */
    private GridCell cellAt(Point point) {
        TrackLayout board = view.getBoard();
        if (board == null) {
            return null;
        }
        return board.getGridCell(xAt(point), yAt(point));
    }

    // The board finds its cells by points in view space, so the point is scaled back by the zoom
    // factor.
    private int xAt(Point point) {
        return (int) (point.x / view.getScale());
    }

    private int yAt(Point point) {
        return (int) (point.y / view.getScale());
    }

    /**
     * The locomotive of the layout named by the transfer, or null.
     */
    private Configurable2 readItem(Transferable transferable) {
        if (!transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return null;
        }
        try {
            String name = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            return layout.getLocomotives().findByName(name);
        } catch (UnsupportedFlavorException | IOException e) {
            return null;
        }
    }

    private boolean accepts(GridCell cell, Point point, Configurable2 item) {
        if (cell == null || item == null) {
            return false;
        }
        return item instanceof Locomotive2 && cell.getElementAt(xAt(point), yAt(point)) instanceof LayoutBlock;
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.stringFlavor) && cellAt(event.getLocation()) != null) {
            event.acceptDrag(event.getDropAction());
        } else {
            event.rejectDrag();
        }
    }

    public void drop(DropTargetDropEvent event) {
        Point point = event.getLocation();
        GridCell cell = cellAt(point);
        // The transfer is read only after the drop is accepted, as drag and drop requires.
        if (cell == null || !event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(event.getDropAction());
        Configurable2 item = readItem(event.getTransferable());
        boolean placed = accepts(cell, point, item);
        if (placed) {
            ((Controller) layout).getSettings().setRoute((LayoutBlock) cell.getElementAt(xAt(point), yAt(point)),
                    (Locomotive2) item);
            view.repaint();
        }
        event.dropComplete(placed);
    }

    /**
     * Stops taking drops on the view.
     */
    public void detach() {
        target.removeDropTargetListener(this);
        view.setDropTarget(null);
    }
}

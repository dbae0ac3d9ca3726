package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * Lets the items shown in the cells of a switchboard be dragged out by name, like the items of a
 * list; only items of the given layout are dragged.
 */
public final class ElementDragSource implements DragGestureListener {

    private final SwitchboardPanel view;
    private final Layout layout;
    private final DragGestureRecognizer recognizer;

    private ElementDragSource(SwitchboardPanel view, Layout layout) {
        this.view = view;
        this.layout = layout;
        this.recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(view,
                DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK, this);
    }

    public static ElementDragSource create(SwitchboardPanel view, Layout layout) {
        return new ElementDragSource(view, layout);
    }

    /**
     * The item in the cell at the point of the view, or null.
     */
    private Configurable2 itemAt(Point point) {
        TrackLayout board = view.getBoard();
        if (board == null) {
            return null;
        }
        // The cells are measured in view space, so the point is scaled back by the zoom factor.
        int column = (int) (point.x / (view.getCellWidth() * view.getScale()));
        int row = (int) (point.y / (view.getCellHeight() * view.getScale()));
        GridCell cell = board.getGridCell(column, row);
        return cell != null ? cell.getElementAt(column, row) : null;
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        Configurable2 item = itemAt(event.getDragOrigin());
        if (item != null && item.getLayout() == layout) {
            event.startDrag(null, new StringSelection(item.getName2()));
        }
    }

    /**
     * Stops listening for drags on the view.
     */
    public void detach() {
        recognizer.removeDragGestureListener(this);
        recognizer.setComponent(null);
    }
}

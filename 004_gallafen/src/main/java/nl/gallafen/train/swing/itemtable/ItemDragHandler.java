/*
 * Ties the drag support of ItemDragSource to an ItemTablePanel, so dropping a row on another row
 * moves it there. The panel finds the item under the drag start and performs the move. The untyped
 * hooks cast and forward to the typed ones.
 */
package nl.gallafen.train.swing.itemtable;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.swing.dnd.ItemDragSource;

/**
 * Drags within the table only reorder rows. dropItem and performDrop perform the move, and a drop
 * is accepted only for MOVE actions.
 */
class ItemDragHandler extends ItemDragSource {

    final ItemTablePanel panel;

    ItemDragHandler(ItemTablePanel panel, TrainHandle model, int dragAction) {
        super(model, dragAction);
        this.panel = panel;
    }
    @Override
    protected boolean canDrop(Configurable2 target, Point dragOrigin, int action) {
        return action == DnDConstants.ACTION_MOVE;
    }

    @Override
    protected boolean dropItem(Configurable2 src, Point toPoint, int action) {
        return panel.moveItem(src, toPoint);
    }

    @Override
    protected Configurable2 itemAtDragOrigin(DragGestureEvent event) {
        // Gives null when the drag starts below the last row, because itemAt maps such a point to
        // null.
        return panel.itemAt(event.getDragOrigin());
    }

    @Override
    protected boolean performDrop(Object src, Point toPoint, int action) {
        return dropItem((Configurable2) src, toPoint, action);
    }

    @Override
    protected boolean allowsDrop(Object target, Point dragOrigin, int action) {
        return canDrop((Configurable2) target, dragOrigin, action);
    }
}

/*
 * Lets rows of an ItemTablePanel be dragged to reorder them: the dragged item is the row under the
 * drag origin, drags start only as moves, and the panel's dropRow handles the drop.
 */
package nl.gallafen.train.swing.editor4;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.dnd.ModelDragSource;

class RowDragHandler extends ModelDragSource<Item2, ItemRegistry> {
   final ItemTablePanel panel;

   RowDragHandler(final ItemTablePanel panel, final ItemRegistry model, final int action) {
      super(model, action);
      this.panel = panel;
   }

   @Override
   protected Item2 getDragItem(final DragGestureEvent event) {
      // Null when the drag starts over no row.
      return this.panel.itemAt(event.getDragOrigin());
   }

   @Override
   protected boolean isDragStart(final Item2 dragItem, final Point dropPoint, final int action) {
      // Only a move action starts a drag; copy gestures do not.
      return action == DnDConstants.ACTION_MOVE;
   }

   @Override
   protected boolean handleDrop(final Item2 dragItem, final Point dropPoint, final int action) {
      return this.panel.dropRow(dragItem, dropPoint);
   }
}

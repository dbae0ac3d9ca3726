/*
 * Drag support for ItemListPanel: the dragged item is the panel's current selection cast to
 * Accessory2, incoming Item2 data is kept only when it is an Accessory2 and otherwise becomes
 * null, and canDrag and canDrop answer false for every item and point, which the Object overrides
 * reach after a cast.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Accessory2;

class DragHandler extends nl.gallafen.train.swing.dnd.DragHandlerBase
{
   final ItemListPanel owner;

   DragHandler(ItemListPanel owner)
   {
      super();
      this.owner = owner;
   }

   public nl.gallafen.train.model.Accessory2 getDragSource(DragGestureEvent dge)
   {
      // A selection that is not an Accessory2 throws ClassCastException here.
      return (Accessory2) owner.getSelectedItem();
   }

   protected boolean canDrop(Accessory2 source, Point dragPoint, int action)
   {
      return false;
   }

   protected boolean canDrag(Accessory2 source, Point dragPoint, int action)
   {
      return false;
   }

   protected Accessory2 toItem(nl.gallafen.train.model.Item2 data)
   {
      return data instanceof nl.gallafen.train.model.Accessory2 ? (nl.gallafen.train.model.Accessory2) data : null;
   }

   @Override
   protected nl.gallafen.train.model.PlacedItem toDragItem(nl.gallafen.train.model.Item2 data)
   {
      return toItem(data);
   }

   @Override
   public nl.gallafen.train.model.PlacedItem getDragItem(DragGestureEvent dge)
   {
      return getDragSource(dge);
   }

   @Override
   protected boolean canDropObject(Object item, Point location, int action)
   {
      return canDrop((Accessory2)item,location,action);
   }

   @Override
   protected boolean canDragObject(Object item, Point dragPoint, int action)
   {
      return canDrag((Accessory2)item, dragPoint, action);
   }
}

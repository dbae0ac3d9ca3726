/*
 * Table column for the active-train checkbox: the Object overrides cast each row to TrainRow and
 * delegate to readValue, canEdit and writeValue, and checking a box hands the row to
 * BlockTrainsPanel.setActiveRow, which clears every other active row.
 */
package nl.gallafen.train.swing.editor5;

class ActiveColumn extends ColumnBase
{
   final BlockTrainsPanel owner;

   ActiveColumn(BlockTrainsPanel owner, String dim)
   {
      super(dim);
      this.owner = owner;
   }

   public Boolean readValue(TrainRow item)
   {
      return Boolean.valueOf(item.isActive());
   }

   public boolean canEdit(TrainRow item)
   {
      // Blank rows and the row already active are read-only, so the flag moves only by checking
      // another row.
      return !item.isBlank() && !item.isActive();
   }

   public TrainRow writeValue(
         TrainRow item, Object receiver)
   {
      if (receiver instanceof Boolean && Boolean.TRUE.equals(receiver))
      {
         owner.setActiveRow(item);
         return item;
      }
      return null;
   }

   @Override
   public Class getValueClass()
   {
      return Boolean.class;
   }

   @Override
   public Object setValue(
         Object  item, Object  receiver)
   {
      return writeValue((TrainRow) item, receiver);
   }

   @Override
   public Object getValue(Object  item)
   {
      return readValue((TrainRow) item);
   }

   @Override
   public boolean isEditable(Object  item)
   {
      return canEdit((TrainRow) item);
   }
}

/*
 * Table column showing each train row's decoder; reporting Decoder as value class makes the table
 * use the train editor registered for it. Every row is editable and scoped per row, and a write
 * counts only when the value is a Decoder that owner.changeType accepts.
 */
package nl.gallafen.train.swing.editor5;

class NameColumn extends ColumnBase
{
   final BlockTrainsPanel owner;

   NameColumn(BlockTrainsPanel owner, String dim)
   {
      super(dim);
      this.owner = owner;
   }

   @Override
   public Class getValueClass()
   {
      return nl.gallafen.train.model.Decoder.class;
   }

   public Object readValue(TrainRow item)
   {
      return item.getDecoder();
   }

   public boolean canEdit(TrainRow item)
   {
      return true;
   }

   public TrainRow writeValue(
         TrainRow item, Object receiver)
   {
      // Returns the row when the decoder was set, or null when the value is not a Decoder, is
      // unchanged, or already belongs to another row.
      return receiver instanceof nl.gallafen.train.model.Decoder && owner
            .changeType(item, (nl.gallafen.train.model.Decoder) receiver)
            ? item
            : null;
   }

   public nl.gallafen.swing.table.Scope scopeOf(TrainRow item)
   {
      return nl.gallafen.swing.table.Scope.ROW;
   }

   @Override
   public nl.gallafen.swing.table.Scope getScope(Object  item)
   {
      return scopeOf((TrainRow) item);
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

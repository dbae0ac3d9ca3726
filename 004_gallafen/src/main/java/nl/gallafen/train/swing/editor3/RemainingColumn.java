package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Sensor;

/**
 * {@code RemainingColumn} provides read- and write access to the distance remaining up to the editor's offset.
 * The (absolute) stored position is changed depending on the displayed (relative) value.
 *
 */
class RemainingColumn extends Column<FeedbackEntry>
{

   final FeedbackPanel editor;

   RemainingColumn(FeedbackPanel editor, String header)
   {
      super(header);
      this.editor = editor;
   }

   @Override
   public Class getValueClass()
   {
      return Float.class;
   };

   /**
    * Editing needs a block with positive length and a positive editor offset, the same conditions
    * convertValue checks.
    */
   @Override
   public boolean isAssignable(FeedbackEntry entry)
   {
      Sensor sensor = entry.getBlock();
      return sensor != null && sensor.getLength() > 0 && editor.getOffset() > 0;
   }

   @Override
   public boolean isEditable(FeedbackEntry entry)
   {
      return true;
   }

   @Override
   public Float getValue(FeedbackEntry entry)
   {
      float offset = editor.getOffset();
      // Null when no positive offset is set, so the cell stays blank.
      return offset > 0 ? Float.valueOf(offset - entry.getAbsolutePosition()) : null;
   }

   @Override
   public FeedbackEntry convertValue(FeedbackEntry entry, Object value)
   {
      if (!(value instanceof Number))
         return null;
      // Without a positive offset there is no reference point, so the edit is ignored by returning
      // null.
      float offset = editor.getOffset();
      if (offset <= 0)
         return null;
      // To change the remaining value, we must update the actual value (position).
      Sensor sensor = entry.getBlock();
      if (sensor == null)
         return null;
      float length = sensor.getLength();
      if (length <= 0)
         return null;
      // Inverse of getValue with the block length subtracted: offset 100, length 20, typed
      // remaining 30 gives position 50.
      float newValue = offset - length - ((Number) value).floatValue();
      return entry.getPosition() != newValue ? entry.withPosition(newValue) : null;
   }

}

package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackEntry;

/**
 * {@code ValueColumn} provides read- and write access to a feedback entry's position. A new entry is returned
 * if the position is modified.
 *
 */
class ValueColumn extends Column<FeedbackEntry>
{

   final FeedbackPanel editor;

   ValueColumn(FeedbackPanel editor, String header)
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
    * Only entries linked to a block can take a position.
    */
   @Override
   public boolean isAssignable(FeedbackEntry feedbackEntry)
   {
      return feedbackEntry.getBlock() != null;
   }

   @Override
   public boolean isEditable(FeedbackEntry entry)
   {
      return true;
   }

   @Override
   public Float getValue(FeedbackEntry entry)
   {
      return Float.valueOf(entry.getPosition());
   }

   /**
    * Returns null when the value is not a number or equals the current position, so no unchanged
    * copy is produced; otherwise a new entry from withPosition.
    */
   @Override
   public FeedbackEntry convertValue(FeedbackEntry entry, Object value)
   {
      if (!(value instanceof Number))
         return null;
      float newValue = ((Number) value).floatValue();
      return entry.getPosition() != newValue ? entry.withPosition(newValue) : null;
   }

}

package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackEntry;

/**
 * {@code SpareColumn} shows the space left between the editor's offset and the entry's position.
 *
 */
class SpareColumn extends Column<FeedbackEntry>
{

   final FeedbackPanel editor;

   SpareColumn(FeedbackPanel editor, String header)
   {
      super(header);
      this.editor = editor;
   }

   @Override
   public Class getValueClass()
   {
      return Float.class;
   };

   @Override
   public Float getValue(FeedbackEntry entry)
   {
      // Unlike RemainingColumn this subtracts the relative position, not the absolute one; null if
      // the offset is not positive.
      float offset = editor.getOffset();
      return offset > 0 ? Float.valueOf(offset - entry.getPosition()) : null;
   }

}

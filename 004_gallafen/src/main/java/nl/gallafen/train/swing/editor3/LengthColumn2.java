/*
 * Read-only table column that shows each feedback entry's absolute position as a Float, unlike
 * ValueColumn, which shows and edits the entry's own position.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackEntry;

/**
 * {@code LengthColumn2} shows the absolute position of a feedback entry.
 *
 */
class LengthColumn2 extends Column<FeedbackEntry>
{

      final FeedbackPanel editor;

      LengthColumn2(FeedbackPanel editor, String header)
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
         // The primitive float is boxed as is; no editor offset is applied here, unlike
         // RemainingColumn and SpareColumn.
         return Float.valueOf(entry.getAbsolutePosition());
      }

   }

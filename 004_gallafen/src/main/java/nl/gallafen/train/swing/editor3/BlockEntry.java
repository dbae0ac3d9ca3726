/*
 * Immutable pairing of a feedback entry with its index, together with the feedback panel it
 * belongs to; it holds these values and returns the entry and index.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.FeedbackEntry;

/**
 * {@code BlockEntry} associates a feedback entry with an index.
 *
 */
final class BlockEntry
{

   private final FeedbackEntry block;

   private final int index;

   final FeedbackPanel editor;

   public BlockEntry(FeedbackPanel editor, FeedbackEntry feedbackEntry, int index)
   {
      this.editor = editor;
      block = feedbackEntry;
      this.index = index;
   }

   public FeedbackEntry getBlock()
   {
      return block;
   }

   public int getIndex()
   {
      return index;
   }

}

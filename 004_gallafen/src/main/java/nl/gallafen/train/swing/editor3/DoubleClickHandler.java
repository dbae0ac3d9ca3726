package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * {@code DoubleClickHandler} provides a double-click listener which sorts the selection.
 *
 */
class DoubleClickHandler extends MouseAdapter
{
   final FeedbackPanel editor;

   DoubleClickHandler(FeedbackPanel editor)
   {
      this.editor = editor;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      // Exactly two clicks; a triple click reports count 3 and does not sort again.
      if ((e.getClickCount()) == 2)
         editor.sortSelected();
   }

}

package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * {@code SelectionChangeListener} updates the editor's button states once the selection
 * has settled.
 *
 */
class SelectionChangeListener implements ListSelectionListener
{
   final FeedbackPanel editor;

   SelectionChangeListener(FeedbackPanel editor)
   {
      this.editor = editor;
   };

   @Override
   public void valueChanged(ListSelectionEvent event)
   {
      // Skips the intermediate events fired while a selection is still being dragged, so buttons
      // update once per settled change.
      if (!event.getValueIsAdjusting())
         editor.updateButtonStates();
   }
}

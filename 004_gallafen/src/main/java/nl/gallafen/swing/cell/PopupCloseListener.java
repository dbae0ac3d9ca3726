/*
 * Ends the combo box edit whenever its popup starts to close, calling the handler's stopEditing
 * directly.
 */
package nl.gallafen.swing.cell;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupCloseListener
   extends PopupMenuAdapter
{
   final ComboBoxCellEditor editor;

   PopupCloseListener(ComboBoxCellEditor editor)
   {
      this.editor = editor;
   }

   @Override
   public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
   {
      editor.handler.stopEditing();
   }
}

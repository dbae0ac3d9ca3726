package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;

/**
 * {@code RefreshAction} is the list table model for the feedback entries.
 *
 */
final class RefreshAction extends ListTableModel
{

   private static final long serialVersionUID = 2770066509803138063L;
   final FeedbackPanel editor;

   RefreshAction(FeedbackPanel editor)
   {
      this.editor = editor;
   }

   /**
    * Override this to restore the editor's selection after the items changed.
    *
    * @see nl.gallafen.swing.table.ListTableModel#fireItemsChanged()
    */
   @Override
   protected void fireItemsChanged()
   {
      // The base notification must run first so the table reflects the new items before the editor
      // restores its selection.
      super.fireItemsChanged();
      editor.syncSelection();
   }

}

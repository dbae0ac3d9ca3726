package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

/**
 * {@code PopupListener} is used to handle a popup event. Refer to the listener's documentation
 * for details.
 *
 *
 */
class PopupListener extends PopupMenuAdapter
{
   final BlockPanel owner;

   PopupListener(BlockPanel owner)
   {
      this.owner = owner;
   }

   /**
    * See {@link javax.swing.event.PopupMenuListener} and
    * {@link nl.gallafen.swing.event.PopupMenuAdapter}
    */
   @Override
   public void popupMenuWillBecomeVisible(PopupMenuEvent event)
   {
      owner.updateMenus();
   }
}

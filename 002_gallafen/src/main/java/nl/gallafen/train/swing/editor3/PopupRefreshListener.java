/*
 * Refreshes the owning control's menu from the selected locomotive each time its popup is about to
 * appear, so checks, labels and enabled state are current when shown.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupRefreshListener extends PopupMenuAdapter
{
    final LocoControlBase owner;

    PopupRefreshListener(LocoControlBase owner)
    {
        super();
        this.owner = owner;
    }

// .................................................................................................................

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
        owner.refreshMenu();
    }

}

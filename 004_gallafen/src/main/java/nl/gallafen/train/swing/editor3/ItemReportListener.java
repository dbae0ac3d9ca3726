/*
 * Layout observer that hands the selection of each reported layout to the owning ItemController.
 * ItemController registers it in its constructor and removes it in dispose.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.dispatch.EdtElementObserver;

/**
 * Forwards selection changes to the owning controller.
 */
class ItemReportListener extends EdtElementObserver {
    final ItemController owner;

    ItemReportListener(ItemController owner) {
        this.owner = owner;
    }

    @Override
    protected void handleReport(Layout event) {
        owner.apply(event.getSelection());
    }

}

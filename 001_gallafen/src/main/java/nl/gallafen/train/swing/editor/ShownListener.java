/*
 * Calls the owning ItemListDialog's onShow each time the watched component becomes visible.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownListener extends ComponentAdapter {

    final ItemListDialog owner;

    ShownListener(ItemListDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        owner.onShow();
    }
}

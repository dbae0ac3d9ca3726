package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Notifies the overview of double clicks.
 */
class DoubleClickListener extends MouseAdapter {
    final ItemOverview owner;

    DoubleClickListener(ItemOverview owner) {
        this.owner = owner;
    }

    /**
     * Check for double clicks.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // A single click only changes the selection; the second click of the pair opens the
        // selected item.
        if (e.getClickCount() == 2)
            owner.openSelectedItem();
    }
}

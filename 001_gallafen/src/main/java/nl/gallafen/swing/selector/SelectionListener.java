/*
 * Relays each change event from an ItemSelector's choice model back to that selector, which then
 * updates the item it shows.
 */
package nl.gallafen.swing.selector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectionListener implements ChangeListener {

    final ItemSelector selector;

    SelectionListener(ItemSelector selector) {
        this.selector = selector;
    }

    @Override
    public void stateChanged(@SuppressWarnings("unused") ChangeEvent e) {
        selector.onSelectionChanged();
    }
}

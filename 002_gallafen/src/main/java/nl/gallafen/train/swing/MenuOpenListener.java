package nl.gallafen.train.swing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Forgets the module the monitor's menu was opened on when the menu closes without a choice.
 */
class MenuOpenListener implements PopupMenuListener {

    final ModulePopupMenu owner;

    MenuOpenListener(final ModulePopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {
        // The module is chosen by onPopupOpen before the menu shows.
    }

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
        // The chosen item runs after the menu is hidden, so the module must stay until then.
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent event) {
        owner.clearSelection();
    }
}

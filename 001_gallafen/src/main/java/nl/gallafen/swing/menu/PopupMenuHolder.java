package nl.gallafen.swing.menu;

import javax.swing.JPopupMenu;

/**
 * Tells its listener when the popup menu it was made for hides.
 */
public class PopupMenuHolder {

    /**
     * Told when the popup menu of a holder hides.
     */
    public interface Listener {
        void popupClosed();
    }

    final Listener listener;

    public PopupMenuHolder(JPopupMenu menu, Listener listener) {
        this.listener = listener;
        menu.addPopupMenuListener(new PopupHideListener(this));
    }
}

package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;
import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.swing.blink.SwingBlinker;

/**
 * Hidden item that keeps the blinker of a menu's icons for as long as the menu is open, and
 * disposes of it when the menu closes.
 */
final class BlinkerItem extends JMenuItem {

    private final SwingBlinker blinker;

    BlinkerItem(MenuBase owner, SwingBlinker blinker) {
        this.blinker = blinker;
        setVisible(false);
        owner.getMenu().addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                owner.getMenu().removePopupMenuListener(this);
                BlinkerItem.this.blinker.dispose();
            }
        });
    }
}

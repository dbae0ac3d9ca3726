package nl.gallafen.train.swing.menu;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.Messages;

/**
 * Popup menu for a booster accessory: switches the interface that drives it on or off.
 */
public final class AccessoryPopupMenu
        extends MenuBase {

    private final Controller controller;

    /**
     * Adds menu items to the given popup menu; an accessory without an interface gets none.
     *
     * @param menu       the popup menu to add items to
     * @param accessory  the accessory to consider
     */
    public static void populate(JPopupMenu menu, Accessory accessory) {
        Controller controller = accessory.getController();

        if (controller != null) {
            new AccessoryPopupMenu(menu, controller).addItems();
        }
    }

    private AccessoryPopupMenu(JPopupMenu menu, Controller controller) {
        super(menu);

        this.controller = controller;
    }

    private void addItems() {
        addSeparator();

        addCheckItem(Messages.get("interface.active"), controller.isActive(),
                (e) -> controller.setActive(!controller.isActive()));
    }
}

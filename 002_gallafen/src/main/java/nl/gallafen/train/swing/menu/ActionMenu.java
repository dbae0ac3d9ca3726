package nl.gallafen.train.swing.menu;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.model.ActionElement;

public final class ActionMenu
        extends MenuBase {

    /**
     * Adds menu items to the given popup menu.
     * 
     * @param menu    the popup menu to add items to
     * @param action  action element
     */
    public static void populate(JPopupMenu menu, ActionElement action) {
        new ActionMenu(menu).addItems(action);
    }
    
    private ActionMenu(JPopupMenu menu) {
        super(menu);
    }

    private void addItems(ActionElement action) {
        addSeparator();

        if (action.isActive()) {
            addItem("action.active.off", null, (e) -> action.setActive(false));
        } else {
            addItem("action.active.on", null, (e) -> action.setActive(true));
        }

        // Stop is offered only while the action reports a stop count above zero.
        if (action.getActiveCount() > 0) {
            addSeparator();
            addItem("action.type.stop.action", null, (e) -> action.cancelAll());
        }
    }
}

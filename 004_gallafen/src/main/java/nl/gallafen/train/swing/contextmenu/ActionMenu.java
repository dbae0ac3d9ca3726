package nl.gallafen.train.swing.contextmenu;

import java.awt.Font;

import javax.swing.JMenuItem;

import nl.gallafen.swing.popup.ContextMenu;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationAction;

/**
 * Menu for executing actions on a locomotive, with a given track segment as target.
 */
public final class ActionMenu extends ContextMenu {

    /**
     * Creates a menu for executing an action.
     *
     * @param locomotive to apply the actions to
     * @param target track segment on which the effect must be applied
     * @param actions to execute
     */
    public ActionMenu(final Locomotive2 locomotive, final LayoutBlock target, final ReservationAction... actions) {
        // One font is fetched and shared by all items; with no actions passed the menu stays
        // empty.
        Font font = getMenuFont();

        for (ReservationAction action : actions) {
            JMenuItem menuItem = new JMenuItem(action.getLabel());
            menuItem.setFont(font);
            // Each item gets its own task bound to one action and the same locomotive and target.
            menuItem.addActionListener(new RunCommandTask(this, locomotive, action, target));
            addItemWithSeparator(menuItem);
        }
    }
}

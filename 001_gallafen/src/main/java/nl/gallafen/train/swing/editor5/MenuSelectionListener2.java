/*
 * When its menu opens, ticks or unticks each radio entry to match the host's current route
 * selection.
 */
package nl.gallafen.train.swing.editor5;

import java.util.List;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;
import nl.gallafen.train.model.RouteSelection;

class MenuSelectionListener2 extends MenuAdapter {

    final TrainPanel2 host;
    /**
     * Raw list; every element must be a RadioMenuEntry or menuSelected throws ClassCastException.
     */
    final List items;

    MenuSelectionListener2(TrainPanel2 host, List items) {
        this.host = host;
        this.items = items;
    }

	public void menuSelected(MenuEvent e) {
        final RouteSelection selection = host.getRouteSelection();
        for (Object itemObj : items) {
            RadioMenuEntry item = (RadioMenuEntry) itemObj;
            item.updateSelection(selection);
        }
    }

}

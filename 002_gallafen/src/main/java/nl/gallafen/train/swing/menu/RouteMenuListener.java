/*
 * Fills the route submenu each time it opens and empties it when it closes, so the list follows
 * the current route settings. It adds a "none" entry first, then each enabled route from the train
 * context that the options contain. Clicking an entry sets the train's cab state to the options
 * with that element. The selected mark compares by identity with the train captured when the block
 * menu was built.
 */
package nl.gallafen.train.swing.menu;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;

import nl.gallafen.swing.event.MenuListenerAdapter;
import nl.gallafen.swing.menu.MenuBase;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.Messages;

class RouteMenuListener
        extends MenuListenerAdapter {
    
    final JMenu menu;
    final Train2 train;
    final RouteSelection options;
    final Train selected;
    final TrainContext settings;
    final BlockMenu owner;
    
    RouteMenuListener(BlockMenu owner, JMenu menu, Train2 train, RouteSelection options, 
            Train selected, TrainContext settings) {
        this.menu = menu;
        this.train = train;
        this.options = options;
        this.selected = selected;
        this.settings = settings;
        this.owner = owner;
    }
    
    private void addEntry(Train element) {
        // A null element stands for no route and is labelled with the route.none message; it is
        // marked selected when no train was selected.
        MenuBase.addMenuItem(menu, element != null ? element : Messages.get("route.none"), (e) -> train.setCabState(options.withElement(element))).setSelected(selected == element);
    }
    
    @Override
    public void menuDeselected(MenuEvent e) {
        menu.removeAll();        
    }

    @Override
    public void menuSelected(MenuEvent e) {
        addEntry(null);
        for (Train element : settings.getRoutes()) {
            if (element.isEnabled() && options.contains(element)) {
                addEntry(element);
            }
        }
    }
}

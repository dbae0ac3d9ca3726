package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

/**
 * Listener for input item menus. This requests the state change on the {@link Signal}.
 */
class ItemSelectListener implements ActionListener {
    /**
     * Holds the menu, signal and state for one item; the menu reference is kept but not used here.
     */
    final  Signal target;
    final  State item;
    final  ModuleChoiceMenu menu;

    /**
     * Creates a listener for item selection.
     *
     * @param menu the menu in which the button resides
     * @param target the module to control
     * @param item the new state for the button
     */
    ItemSelectListener(ModuleChoiceMenu menu, Signal target, State item) {
        this.menu = menu;
        this.target = target;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only a request is made; whether and when the signal reaches the state is up to the
        // signal.
        target.setRequestedState(item);
    }
}

package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;

/**
 * Listener telling the locomotive it should finish the current route.
 * This can only be the result of a running route.
 */
class FinishRouteListener implements ActionListener {
    /**
     * The menu reference is kept but not read by this listener.
     */
    final  Locomotive2 locomotive;
    final  LocomotiveMenu menu;

    /**
     * Creates a finish listener.
     *
     * @param menu the menu in which the button resides
     * @param locomotive locomotive to finish
     */
    FinishRouteListener(LocomotiveMenu menu, Locomotive2 locomotive) {
        this.menu = menu;
        this.locomotive = locomotive;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // False means finish the route rather than stop; never offered while the route is already
        // FINISHING.
        locomotive.setStopping(false);
    }
}

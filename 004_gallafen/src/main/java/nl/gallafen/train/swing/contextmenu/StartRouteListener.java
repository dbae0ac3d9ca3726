package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.TrainSpeeds;

/**
 * Listener for starting a route (either forward or backward)
 * from the current position of the locomotive.
 */
class StartRouteListener implements ActionListener {
    /**
     * The menu reference is kept but not read by this listener.
     */
    final  Locomotive2 locomotive;
    final  LocomotiveMenu menu;

    /**
     * Creates a startRoute listener.
     *
     * @param menu the menu in which the button resides
     * @param locomotive locomotive to start
     */
    StartRouteListener(LocomotiveMenu menu, Locomotive2 locomotive) {
        this.menu = menu;
        this.locomotive = locomotive;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Matches the first start case in the menu; any other start, such as with reservations,
        // hands over to automatic driving.
        if (locomotive.getStartBlock() != null && ! locomotive.getReservation().hasReserved()) {
            locomotive.startRoute(true);
        } else {
            TrainSpeeds.startAutomatic(locomotive);
        }
    }
}

package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.TrainSpeeds;

/**
 * Listener for stopping a locomotive on the current route.
 */
class StopRouteListener implements ActionListener {
    /**
     * Offered only while the control mode reports a running route.
     */
    final  Locomotive2 locomotive;
    final  LocomotiveMenu menu;

    /**
     * Creates a stop-route listener.
     *
     * @param menu the menu in which the button resides
     * @param locomotive locomotive to stop
     */
    StopRouteListener(LocomotiveMenu menu, Locomotive2 locomotive) {
        this.menu = menu;
        this.locomotive = locomotive;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Unlike the halt action, this calls the semi deceleration without the explicit stop
        // variant.
        TrainSpeeds.decelerateSemi(locomotive);
    }
}

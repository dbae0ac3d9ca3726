package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.TrainSpeeds;

/**
 * Listener to halt the locomotive asap.
 */
class HaltListener implements ActionListener {
    /**
     * The menu reference is kept but not read by this listener.
     */
    final  Locomotive2 locomotive;
    final  LocomotiveMenu menu;

    /**
     * Creates a stop listener.
     *
     * @param menu the menu in which the button resides
     * @param locomotive locomotive to stop
     */
    HaltListener(LocomotiveMenu menu, Locomotive2 locomotive) {
        this.menu = menu;
        this.locomotive = locomotive;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Offered only while the current speed is above zero; slows down and then stops the
        // locomotive.
        TrainSpeeds.decelerateSemiAndStop(locomotive);
    }
}

package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;

/**
 * Listener telling the locomotive it must stop.
 */
class ForceStopListener implements ActionListener {
    /**
     * The menu reference is kept but not read by this listener.
     */
    final  Locomotive2 locomotive;
    final  LocomotiveMenu menu;

    /**
     * Creates a force-stop listener.
     *
     * @param menu the menu in which the button resides
     * @param locomotive locomotive to stop
     */
    ForceStopListener(LocomotiveMenu menu, Locomotive2 locomotive) {
        this.menu = menu;
        this.locomotive = locomotive;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // True asks for a stop; offered in every non-NONE route state, including FINISHING.
        locomotive.setStopping(true);
    }
}

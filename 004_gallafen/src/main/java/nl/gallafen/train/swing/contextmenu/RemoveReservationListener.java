package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationAction;

/**
 * Listener to marking the locomotive must no longer have reserved
 * the given block.
 */
class RemoveReservationListener implements ActionListener {
    /**
     * The block is the one the menu was opened on; the menu reference is not read here.
     */
    final  Locomotive2 locomotive;
    final  LayoutBlock block;
    final  LocomotiveMenu menu;

    /**
     * Creates a remove-reservation listener.
     *
     * @param menu the menu in which the button resides
     * @param locomotive locomotive to update
     * @param block of the locomotive
     */
    RemoveReservationListener(LocomotiveMenu menu, Locomotive2 locomotive, LayoutBlock block) {
        this.menu = menu;
        this.locomotive = locomotive;
        this.block = block;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Offered only when the block is neither queued for release nor the last reserved block.
        locomotive.applyReservationAction(ReservationAction.REMOVE_RESERVATION, block);
    }
}

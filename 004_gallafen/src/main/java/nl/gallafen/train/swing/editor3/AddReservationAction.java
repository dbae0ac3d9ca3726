/*
 * Menu action that applies ADD_RESERVATION, with a null second argument, to the locomotive the
 * owning key menu currently returns.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationAction;

class AddReservationAction extends AbstractAction {

    private static final long serialVersionUID = 0L;

    final LocomotiveKeyMenu owner;

    AddReservationAction(LocomotiveKeyMenu owner, String text) {
        super(text);
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Locomotive2 loco = owner.getLocomotive();
        // When the menu returns no locomotive, the action does nothing.
        if (loco != null) {
            loco.applyReservationAction(ReservationAction.ADD_RESERVATION, null);
        }
    }
}

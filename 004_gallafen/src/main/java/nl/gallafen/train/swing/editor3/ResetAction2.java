/*
 * Action that calls reverse() on the owning key menu's current locomotive, and does nothing when
 * the menu returns no locomotive.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

class ResetAction2 extends AbstractAction {


    private static final long serialVersionUID = 0L;

    final LocomotiveKeyMenu owner;

    ResetAction2(LocomotiveKeyMenu owner, String text) {
        super(text);
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Locomotive2 loco = owner.getLocomotive();
        if (loco != null)
            loco.reverse();
    }

}

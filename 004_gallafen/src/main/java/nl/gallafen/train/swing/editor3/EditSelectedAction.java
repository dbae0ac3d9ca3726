/*
 * Action that passes the owning key menu's current locomotive to the menu's speedUp method, and
 * does nothing when the menu returns no locomotive.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

class EditSelectedAction extends AbstractAction {

    private static final long serialVersionUID = 0L;

    final LocomotiveKeyMenu owner;

    EditSelectedAction(LocomotiveKeyMenu owner, String text) {
        super(text);
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Locomotive2 loco = owner.getLocomotive();
        if (loco != null)
            owner.speedUp(loco);
    }
}

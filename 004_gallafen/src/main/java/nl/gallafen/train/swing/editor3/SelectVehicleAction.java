/*
 * Enter-key action of the speed panel: opens the popup of the subclass's select box and focuses
 * it; nothing happens when getSpeedBox returns null.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.swing.combo.SelectBox;

class SelectVehicleAction extends AbstractAction
{

    private static final long serialVersionUID = 0;

    final SpeedPanel owner;

    SelectVehicleAction(SpeedPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        SelectBox box = this.owner.getSpeedBox();

        if (box != null)
        {
            box.showPopup();
            box.requestFocus();
        }
    }
}

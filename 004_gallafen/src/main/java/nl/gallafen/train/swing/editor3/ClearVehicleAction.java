/*
 * Action that empties the owning speed panel: actionPerformed passes null to setVehicle, which
 * loads no model. SpeedPanel.bindActions binds it to the Delete key.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Vehicle;

class ClearVehicleAction extends AbstractAction
{

    private static final long serialVersionUID = 0;

    final SpeedPanel owner;

    ClearVehicleAction(SpeedPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.owner.setVehicle((Vehicle)null);
    }
}

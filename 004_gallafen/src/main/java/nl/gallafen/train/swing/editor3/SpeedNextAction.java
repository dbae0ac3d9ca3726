/*
 * Right-arrow action of the speed panel: raises the slider one step through speedUp, which stops
 * at the slider's maximum.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SpeedNextAction extends AbstractAction
{

    private static final long serialVersionUID = 0;

    final SpeedPanel owner;

    SpeedNextAction(SpeedPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.owner.speedUp();
    }
}

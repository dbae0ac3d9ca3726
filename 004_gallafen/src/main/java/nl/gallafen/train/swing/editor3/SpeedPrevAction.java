/*
 * Left-arrow action of the speed panel: lowers the slider one step through speedDown, which stops
 * at the slider's minimum.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SpeedPrevAction extends AbstractAction
{

    private static final long serialVersionUID = 0;

    final SpeedPanel owner;

    SpeedPrevAction(SpeedPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        this.owner.speedDown();
    }
}

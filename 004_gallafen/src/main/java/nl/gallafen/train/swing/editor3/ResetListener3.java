/*
 * Reset button handler: while the panel is listening, zeroes the current model's timing through
 * resetSpeed; otherwise the click does nothing.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener3 implements ActionListener
{
    final SpeedPanel owner;

    ResetListener3(SpeedPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (this.owner.isListening())
        {
            this.owner.resetSpeed();
        }
    }
}

/*
 * Any mouse click moves keyboard focus to the owning speed panel's control panel, provided its tab
 * is showing.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusClickListener extends MouseAdapter
{

    final SpeedPanel owner;

    FocusClickListener(SpeedPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        this.owner.focusControlPanel();
    }
}

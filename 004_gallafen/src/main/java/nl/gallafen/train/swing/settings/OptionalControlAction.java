/*
 * Passes check-box clicks to the owner's onCheckToggled, ignoring them while the owner is not
 * active.
 */
package nl.gallafen.train.swing.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionalControlAction implements ActionListener
{
    final OptionalControl owner;

    OptionalControlAction(OptionalControl owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent paction)
    {
        if (owner.isActive()) owner.onCheckToggled();
    }
}

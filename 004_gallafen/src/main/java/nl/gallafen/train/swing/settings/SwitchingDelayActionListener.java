/*
 * Handles clicks on the default check box: swaps the spinner between the fallback and active
 * delays, then fires a change while the owner is active.
 */
package nl.gallafen.train.swing.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchingDelayActionListener implements ActionListener
{
    final SwitchingDelaySetting owner;
    
    SwitchingDelayActionListener(SwitchingDelaySetting owner)
    {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent pvalue)
    {
        owner.updateEnabledState();
        if (owner.isActive()) owner.fireChanged();
    }
}

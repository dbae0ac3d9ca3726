/*
 * Records each spinner change as the owner's active delay, which is skipped while checked, then
 * fires a change while the owner is active.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SwitchingDelayChangeListener implements ChangeListener
{
    final SwitchingDelaySetting owner;
    
    SwitchingDelayChangeListener(SwitchingDelaySetting owner)
    {
        this.owner = owner;
    }
    
    public void stateChanged(ChangeEvent pvalue)
    {
        owner.rememberValue();
        if (owner.isActive()) owner.fireChanged();
    }
}

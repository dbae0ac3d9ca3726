/*
 * Passes every change event to the conditions panel's onStateChanged without looking at the event
 * object.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeAdapter implements ChangeListener
{
    final ConditionsPanel conditionsPanel;

    StateChangeAdapter(ConditionsPanel conditionsPanel)
    {
        this.conditionsPanel = conditionsPanel;
    }
    
    @Override
    public void stateChanged(ChangeEvent e)
    {
        conditionsPanel.onStateChanged();
    }
}

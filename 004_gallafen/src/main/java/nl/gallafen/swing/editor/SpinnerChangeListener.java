/*
 * Commits on every change event from the spinner, whatever caused it.
 */
package nl.gallafen.swing.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener
{
    final SpinnerEditor owner;

    SpinnerChangeListener(SpinnerEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        owner.commitUserChange();
    }
}

/*
 * Change listener for the block selector that writes the chosen block into the panel's current
 * entry through syncSelectedEntry, but only while the panel reports isActive().
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRefresher implements ChangeListener
{
    final PermissionsPanel owner;


    ChangeRefresher(final PermissionsPanel owner)
    {
        this.owner = owner;
    }


    /*
     * (non-Javadoc)
     *
     * @see javax.swing.event.ChangeListener#stateChanged
     * (javax.swing.event.ChangeEvent)
     */
    public void stateChanged(final ChangeEvent e)
    {
        if (owner.isActive()) {
            owner.syncSelectedEntry();
        }
    }
}

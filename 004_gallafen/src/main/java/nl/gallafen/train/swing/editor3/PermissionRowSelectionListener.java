package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards table row selection changes to the panel.
 */
class PermissionRowSelectionListener implements ListSelectionListener
{
    final PermissionsPanel owner;


    PermissionRowSelectionListener(final PermissionsPanel owner)
    {
	super();
        this.owner = owner;
    }


    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // Ignores the events fired during a drag, so the panel is updated once per final
        // selection.
        if (!e.getValueIsAdjusting()) {
            owner.onSelectionChanged();
        }
    }
}

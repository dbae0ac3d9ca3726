/*
 * Refresh-button listener that asks its owning setting for a refresh with restart true. That flag
 * reaches the host's refresh call through applyTo.
 */
package nl.gallafen.swing.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshButtonListener implements ActionListener
{
    RefreshButtonListener(final RefreshableSetting cbo)
    {
        this.owner = cbo;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        owner.scheduleRefresh(true);
    }

    final RefreshableSetting owner;
}

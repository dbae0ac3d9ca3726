package nl.gallafen.train.swing.preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for processing changes to the network mode.
 */
class NetworkChangeListener implements ChangeListener {
    final  NetworkSettingsPanel panel;

    /**
     * Create listener for network mode change.
     *
     * @param panel to update
     */
    NetworkChangeListener(NetworkSettingsPanel panel) {
        // Holds the panel to notify; it reacts only through updateFieldStates.
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        panel.updateFieldStates();
    }
}

/*
 * Swing action that toggles whether the monitor panel shows connected entries, by setting the
 * negation of isConnectedShown; the key string becomes the action name.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConnectionModeAction extends AbstractAction {

    private static final long serialVersionUID = 0;
    final FeedbackMonitorMenu owner;
    
    ConnectionModeAction(FeedbackMonitorMenu owner, String key) {
        super(key);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.monitorPanel.setConnectedShown(!owner.monitorPanel.isConnectedShown());
    }
}

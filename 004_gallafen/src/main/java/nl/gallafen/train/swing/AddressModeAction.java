/*
 * Swing action that toggles the monitor panel's relative address mode by setting the negation of
 * isAddressRelative; the key string becomes the action name.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddressModeAction extends AbstractAction {

    private static final long serialVersionUID = 0;
    final FeedbackMonitorMenu owner;
    
    AddressModeAction(FeedbackMonitorMenu owner, String key) {
        super(key);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.monitorPanel.setAddressRelative(!owner.monitorPanel.isAddressRelative());
    }
}

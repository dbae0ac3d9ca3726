/*
 * Swing action for the module edit insert item; each invocation has the monitor panel insert an
 * address through the owning menu's monitorPanel field.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModuleInsertAction extends AbstractAction {

    private static final long serialVersionUID = 0;
    final FeedbackMonitorMenu owner;
    
    ModuleInsertAction(FeedbackMonitorMenu owner, String key) {
        super(key);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.monitorPanel.insertAddress();
    }
}

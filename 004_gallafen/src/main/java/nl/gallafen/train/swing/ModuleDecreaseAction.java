/*
 * Swing action for the module count decrease item; each invocation has the monitor panel remove
 * its last module through the owning menu's monitorPanel field.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModuleDecreaseAction extends AbstractAction {

    private static final long serialVersionUID = 0;
    final FeedbackMonitorMenu owner;
    
    ModuleDecreaseAction(FeedbackMonitorMenu owner, String key) {
        super(key);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.monitorPanel.removeLastModule();
    }
}

/*
 * Swing action for the module count increase item; each invocation has the monitor panel add a
 * module through the owning menu's monitorPanel field.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModuleIncreaseAction extends AbstractAction {

    private static final long serialVersionUID = 0;
    final FeedbackMonitorMenu owner;
    
    ModuleIncreaseAction(FeedbackMonitorMenu owner, String key) {
        super(key);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.monitorPanel.addModule();
    }
}

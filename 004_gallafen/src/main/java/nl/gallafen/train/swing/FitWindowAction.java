/*
 * Swing action that asks the feedback monitor panel, reached through its owning menu, to fit the
 * window; the key string becomes the action name.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FitWindowAction extends AbstractAction {

    private static final long serialVersionUID = 0;
    final FeedbackMonitorMenu owner;
    
    FitWindowAction(FeedbackMonitorMenu owner, String key) {
        super(key);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.monitorPanel.fitWindow();
    }
}

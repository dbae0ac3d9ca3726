/*
 * Action that hands its label and icon to NamedAction and, when performed, calls deleteSelected on
 * its SwitchboardEditor owner, ignoring the event's details.
 */
package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class RedoAction extends NamedAction {
    private static final long serialVersionUID = 0L;
    final SwitchboardEditor owner;

    RedoAction(SwitchboardEditor owner, String label, String icon) {
        super(label, icon);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.deleteSelected();
    }
}

/*
 * Named menu action, built from a key and a name, whose every invocation calls the frame's
 * importFile; the ActionEvent is not used.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class VersionedActionItem extends NamedAction {
    private static final long serialVersionUID = 1631623445532426632L;
    final TrainControlFrame owner;

    VersionedActionItem(TrainControlFrame owner, String key, String name) {
        super(key, name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.importFile();
    }
    
    
}

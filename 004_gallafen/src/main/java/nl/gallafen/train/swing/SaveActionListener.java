package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
    final ApplyButtonBarDialog owner;

    SaveActionListener(ApplyButtonBarDialog owner) {
        this.owner = owner;
    }

    /**
     * Changes are applied before the close request, so they stand even if the close is refused.
     */
    public void actionPerformed(ActionEvent e) {
        owner.settings.applyChanges();
        owner.owner.requestClose(false);
    }
    
    
}

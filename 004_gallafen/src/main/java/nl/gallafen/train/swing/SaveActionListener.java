package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
    final ApplyButtonBarDialog owner;

    SaveActionListener(ApplyButtonBarDialog owner) {
        this.owner = owner;
    }

    /**
     * Changes are applied before the project is saved, so they stand even if saving is cancelled.
     */
    public void actionPerformed(ActionEvent e) {
        owner.settings.saveTabs();
        owner.owner.saveFile(false);
    }
    
    
}

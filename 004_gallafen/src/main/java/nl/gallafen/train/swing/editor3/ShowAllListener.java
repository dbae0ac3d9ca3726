package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllListener implements ActionListener {
    final BlockEditor owner;


    ShowAllListener(BlockEditor owner) {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e) {
        // only update the station model while the editor is active
        if (owner.isActive()) {
            owner.refreshBlocks();
        }
    }
}

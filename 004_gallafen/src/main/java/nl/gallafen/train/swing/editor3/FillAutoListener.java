package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillAutoListener implements ActionListener {
    final BlockEditor owner;


    FillAutoListener(BlockEditor owner) {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e) {
        // only apply the selection while the editor is active
        if (owner.isActive()) {
            owner.onFilterChanged();
        }
    }
}

/*
 * Opens the owning image editor's file chooser when the find button is pressed.
 */
package nl.gallafen.train.swing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindImageAction implements ActionListener {

    /**
     * The editor whose chooser opens; set once in the constructor.
     */
    final ImageEditor owner;

    FindImageAction(ImageEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.chooseImage();
    }

}

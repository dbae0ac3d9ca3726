/*
 * Forwards a press of the browse button to FirmwarePanel.chooseFile, which opens the file dialog
 * for picking a firmware file.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {

    final FirmwarePanel panel;

    BrowseListener(FirmwarePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.chooseFile();
    }


}

/*
 * Uploads the panel's currently chosen file when the button is pressed; with no file chosen,
 * uploadFile does nothing.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UploadListener implements ActionListener {

    final FirmwarePanel panel;

    UploadListener(FirmwarePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.uploadFile(panel.getSelectedFile());
    }



}

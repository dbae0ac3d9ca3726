/*
 * On a button press, asks the firmware panel for a save target and hands it to downloadFile, which
 * ignores the null of a cancelled dialog.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadListener implements ActionListener {

    final FirmwarePanel panel;

    DownloadListener(FirmwarePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.downloadFile(panel.pickFile());
    }


}

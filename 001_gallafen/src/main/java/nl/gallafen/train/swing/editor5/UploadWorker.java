/*
 * Background task that loads a hex file into the firmware, uploads it and installs it only when
 * verification succeeds. On finishing it frees the panel and shows the firmware version as it then
 * reads.
 */
package nl.gallafen.train.swing.editor5;

import java.io.File;

import nl.gallafen.swing.Worker;
import nl.gallafen.train.control.Firmware;

class UploadWorker extends Worker {

    final Firmware firmware;
    final File file;
    final FirmwarePanel panel;

    UploadWorker(FirmwarePanel panel, String title, Firmware firmware, File file) {
        super(title);
        this.panel = panel;
        this.firmware = firmware;
        this.file = file;
    }

    /**
     * Returns FALSE and skips install when verify fails.
     */
    protected Boolean uploadFirmware() {
        firmware.loadHexFile(file);
        firmware.upload();
        if (firmware.verify()) {
            firmware.install();
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    protected void done() {
        // Ends the busy state and reads the version again, so a successful install shows the new
        // version.
        panel.setBusy(false);
        panel.setVersionInfo(firmware.getVersion());
    }

    @Override
    protected Object doInBackground() {
        return uploadFirmware();
    }


}

/*
 * Builds the firmware form: the current version, a chosen file, upload and download buttons, and a
 * progress area. Button listeners call back into this panel. Upload runs UploadWorker and download
 * runs SaveFileTask, each started after setBusy(true) has disabled browsing and downloading and
 * routed firmware progress to the progress panel. UploadWorker ends the busy state and refreshes
 * the version when it finishes. The download button is shown only when the firmware.download
 * system property is true and a file is chosen.
 */
package nl.gallafen.train.swing.editor5;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.gallafen.swing.ProgressPanel;
import nl.gallafen.swing.dialogs.DialogResult;
import nl.gallafen.swing.dialogs.FileDialogHandler;
import nl.gallafen.swing.dialogs.FileDialogs;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.control.Firmware;
import nl.gallafen.app.Version;

public final class FirmwarePanel {

    /**
     * Read once when the class loads; an unset property or any value other than "true", ignoring
     * case, keeps the download button hidden.
     */
    private static final boolean FIRMWARE_DOWNLOAD_ENABLED = Boolean.parseBoolean(System.getProperty("firmware.download"));

    private final Firmware firmware;
    private final JLabel versionLabel = new JLabel();
    private final JLabel infoLabel = new JLabel();
    private final JButton browseButton = new JButton();
    private final JTextField pathField = new JTextField(32);
    private final ProgressPanel uploadOptions = new ProgressPanel();
    private final JButton uploadButton = new JButton();
    private final JButton downloadButton = new JButton();

    private final JPanel panel = new JPanel();

    /**
     * Null until a file is chosen; uploading does nothing while it is null.
     */
    private File selectedFile = null;

    public FirmwarePanel(Firmware firmware) {
        this.firmware = firmware;

        // Current firmware version
        Localizer.setLabelWithSuffix(versionLabel, "firmware.version.current", ":");
        this.setVersionInfo(firmware.getVersion());

        // Browse button and current file
        Localizer.setButtonWithSuffix(browseButton, "firmware.file", "...");
        browseButton.addActionListener(new BrowseListener(this));
        pathField.setEditable(false);
        // Shows "-" here, since no file is chosen yet.
        setSelectedFile((File) null);

        // Upload button
        Localizer.setButton(uploadButton, "firmware.upload");
        uploadButton.addActionListener(new UploadListener(this));

        Localizer.setButton(downloadButton, "firmware.download");
        downloadButton.addActionListener(new DownloadListener(this));
        // selectedFile is still null here, so the button stays hidden until a file is chosen.
        downloadButton.setVisible(FIRMWARE_DOWNLOAD_ENABLED && selectedFile != null);

        // Rows: version and info, then browse and path, then upload and download, followed by the
        // progress component.
        LayoutBuilder builder = LayoutBuilder.formOf(panel);
        builder.alignLeft();
        builder.add(versionLabel);
        builder.addSpanning(infoLabel, 2);
        builder.nextRow();
        builder.add(browseButton);
        builder.addSpanning(pathField, 2);
        builder.nextRow();
        builder.add(uploadButton);
        builder.addGap();
        builder.add(downloadButton);
        builder.addRow(uploadOptions.getComponent());
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Uploads directly on the calling thread, without the busy state or the load, verify and
     * install steps of UploadWorker.
     */
    public void upload() {
        firmware.upload();
    }

    public void setVersionInfo(Version version) {
        // A null version, when none is known, shows "-".
        if (version != null) {
            infoLabel.setText(version.formatWith(""));
        } else {
            infoLabel.setText("-");
        }
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(File file) {
        // Compared by identity; choosing the same File object again changes nothing, but no file always updates.
        if (selectedFile != file || file == null) {
            if (file != null) {
                pathField.setText(file.getPath());
                downloadButton.setVisible(FIRMWARE_DOWNLOAD_ENABLED);
            } else {
                pathField.setText("-");
                downloadButton.setVisible(false);
            }
            selectedFile = file;
        }
    }

    /**
     * While busy, browsing and downloading are disabled and firmware progress goes to the progress
     * panel; leaving busy removes the progress listener.
     */
    void setBusy(boolean busy) {
        boolean enabled = !busy;

        browseButton.setEnabled(enabled);
        downloadButton.setEnabled(enabled);
        firmware.setProgressListener(busy ? uploadOptions.getUpdater() : null);
    }

    /**
     * Opens the dialog at the current file, if any, and replaces the selection only when the user
     * approves; cancelling keeps the old file.
     */
    public void chooseFile() {
        JPanel panel = this.panel;
        FileDialogHandler chooser = FileDialogs.create(panel);

        if (selectedFile != null) {
            chooser.setSelectedFile(selectedFile);
        }
        if (chooser.showOpenDialog(panel) == DialogResult.APPROVE) {
            setSelectedFile(chooser.getSelectedFile());
        }
    }

    /**
     * Asks for a save target and returns null when the dialog is not approved.
     */
    public File pickFile() {
        JPanel panel = this.panel;
        FileDialogHandler chooser = FileDialogs.create(panel);

        if (chooser.showSaveDialog(panel) == DialogResult.APPROVE) {
            return chooser.getSelectedFile();
        } else {
            return null;
        }
    }

    /**
     * A null file, from a cancelled dialog or no selection, is ignored without entering the busy
     * state.
     */
    public void uploadFile(File file) {
        if (file == null) {
            return;
        }
        final Firmware control = firmware;

        setBusy(true);
        new UploadWorker(this, "Firmware update", control, file).execute();
    }

    public void downloadFile(File file) {
        if (file == null) {
            return;
        }
        final Firmware control = firmware;

        setBusy(true);
        new SaveFileTask(this, "Firmware update", control, file).execute();
    }

}

/*
 * Relays file device signals to a file list panel. Each signal is re-posted with invokeLater, so
 * the panel and its table are only touched on the Swing event dispatch thread.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalAdapter;
import nl.gallafen.util.ImmutableList;

class FileListEventListener extends SignalAdapter {

    final FileListPanel fileList;

    FileListEventListener(FileListPanel fileList) {
        super();
        this.fileList = fileList;
    }

    @Override
    public void onNameChanged(FileDevice device, String name) {
        // A name change triggers a full re-listing of the directory the panel shows.
        SwingUtilities.invokeLater(() -> fileList.refresh());
    }

    @Override
    public void onAspectChanged(FileDevice device, FileLocation directory, ImmutableList files) {
        // The panel drops listings for any directory other than the one it currently shows.
        SwingUtilities.invokeLater(() -> fileList.onDirectoryLoaded(directory, files));
    }

    @Override
    public void onAspectChanged(FileDevice device, FileLocation directory, Object value) {
        SwingUtilities.invokeLater(() -> fileList.onItemChanged(directory, value));
    }


}

package nl.gallafen.swing.recent;

import nl.gallafen.file.FileEntry;

/**
 * Callback for a recent-file entry picked from the menu, called only when that file still exists.
 */
public interface RecentFileListener {
    void onSelect(FileEntry file);
}

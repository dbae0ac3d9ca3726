package nl.gallafen.swing.recent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.file.FileEntry;

/**
 * Binds one menu item to its file and sends clicks back to the owning menu.
 */
class RecentItemListener implements ActionListener {
    final FileEntry file;
    final RecentFilesMenu menu;

    RecentItemListener(RecentFilesMenu menu, FileEntry file) {
        this.menu = menu;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        menu.activate(file);
    }
}

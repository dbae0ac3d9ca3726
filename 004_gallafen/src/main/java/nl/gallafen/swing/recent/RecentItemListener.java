/*
 * Forwards a menu item press to RecentFilesMenu.openEntry, passing the path this listener was
 * created with.
 */
package nl.gallafen.swing.recent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.io.FilePath;

class RecentItemListener implements ActionListener {
    final FilePath file;
    final RecentFilesMenu menu;

    RecentItemListener(RecentFilesMenu menu, FilePath file) {
        this.menu = menu;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        menu.openEntry(file);
    }
}

/*
 * Relays file-access events from a FileStore to a RecentMenu, which moves the accessed path to the
 * front.
 */
package nl.gallafen.swing.recent;

import java.awt.EventQueue;

import nl.gallafen.io.FilePath;
import nl.gallafen.train.event.FileStoreAdapter;
import nl.gallafen.train.model.FileStore;

class RecentListener extends FileStoreAdapter
{

    final RecentMenu menu;

    RecentListener(RecentMenu recentMenu)
    {
        super();
        menu = recentMenu;
    }

    @Override
    public void fileAccessed(FileStore store, FilePath path)
    {
        // Runs moveToFront on the event dispatch thread because it edits Swing menu items.
        EventQueue.invokeLater(() -> menu.moveToFront(path));
    }

}

package nl.gallafen.swing.recent;

import java.awt.EventQueue;

import nl.gallafen.io.FilePath;
import nl.gallafen.train.model.FileStore;
import nl.gallafen.train.event.FileStoreAdapter;

/**
 * Updates the content of a {@link RecentFilesMenu} with new entries.
 */
class RecentFilesMenuListener extends FileStoreAdapter
{
  // -- Fields --
  
  final RecentFilesMenu menu;
  
  
  
  // -- Constructor --
  
  /**
   * Creates a new listener.
   * 
   * @param menu the menu to update.
   */
  RecentFilesMenuListener( final RecentFilesMenu menu )
  {
    this.menu = menu;
  }
  
  

  // -- Paths --
  
  @Override
  public void fileAccessed( final FileStore repo,
                            final FilePath path
                          )
  {
    // The repository may notify from any thread; the menu changes only on the event thread.
    EventQueue.invokeLater( () -> this.menu.addEntry( path ) );
  }

}

package nl.gallafen.swing.recent;

import java.awt.EventQueue;

import nl.gallafen.files.FilePath;
import nl.gallafen.train.model.PathRepository;
import nl.gallafen.train.events.PathListenerAdapter;

/**
 * Updates the content of a {@link RecentFilesMenu} with new entries.
 */
class RecentFilesMenuListener extends PathListenerAdapter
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
  public void onEntryAdded( final PathRepository repo,
                            final FilePath path
                          )
  {
    // The repository may notify from any thread; the menu changes only on the event thread.
    EventQueue.invokeLater( () -> this.menu.addEntry( path ) );
  }

}

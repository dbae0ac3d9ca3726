package nl.gallafen.swing.recent;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.io.FilePath;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;
import nl.gallafen.util.Preconditions;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.FileStore;
import nl.gallafen.train.event.FileStoreListener;

/**
 * Generic menu that shows the most recent files that have been opened by the user.
 * <p>
 * By default up to 12 of the most recent entries of type {@link FilePath} are shown.
 * </p>
 */
public final class RecentFilesMenu implements StructureListener
{
  // -- Constants --
  
  private static final String PATH_KEY = "path";
  
  
  
  // -- Fields --
  
  private final FileStore pathStore;
  
  /**
   * Kept so dispose can unregister the same instance that was added.
   */
  private final FileStoreListener listener;
  
  private final Consumer onOpen; 
  
  private final JMenu menu;
  
  private final int maxSize;
  
  /**
   * Requested state; the menu is shown enabled only when this is true and there are entries.
   */
  private boolean enabled;
  
  /**
   * Kept in the same order as the menu items, so an entry index is also the menu item index.
   */
  private ImmutableList entries;
  
  
  
  // -- Constructor --
  
  /**
   * Creates a new recent files menu with a default maximum of 12.
   * 
   * @param pathRepo the repository with all recently used file paths.
   * @param onOpen the action that is able to open a selected path. 
   */
  public RecentFilesMenu( final FileStore pathRepo,
                          final Consumer onOpen
                        )
  {
    this( pathRepo, 
          12,
          onOpen
        );
    
  }
  
  /**
   * Creates a new recent files menu.
   * 
   * @param pathRepo the repository with all recently used file paths.
   * @param maxSize the max number of files to be shown.
   * @param onOpen the action that is able to open a selected path. 
   */
  public RecentFilesMenu( final FileStore pathRepo,
                          final int maxSize,
                          final Consumer onOpen
                        )
  {
    this.enabled = true;
    this.entries = ImmutableList.empty();
    this.menu = new JMenu();
    this.onOpen = onOpen;
    this.pathStore = pathRepo;
    this.maxSize = maxSize;
    // Starts disabled because the entry list is still empty.
    updateMenuEnabled();
    this.listener = new RecentFilesMenuListener( this );
    // Registers last, once all fields it may reach are set.
    this.pathStore.addListener( this.listener );
  }
  
  /**
   * Sets the label of the menu.
   * 
   * @param label an optional label.
   * @param icon an optional icon.
   */
  public void setMenuLabel( final String label, 
                            final Icon icon
                          )
  {
    Localizer.setButton( this.menu, 
                               label 
                             );
    this.menu.setIcon( icon );
  }
  
  /**
   * Stops updates from the repository; without it the repository keeps a reference to this menu.
   */
  public void dispose()
  {
    this.pathStore.removeListener( this.listener );
  }
  
  /**
   * Enables of disables the menu. 
   * <p>
   * When there are no recent entries, the menu stays disabled.
   * </p>
   * @param enabled {@code true} to show as enabled, otherwise {@code false}.
   */
  public void setEnabled( final boolean enabled )
  {
    this.enabled = enabled;
    updateMenuEnabled();
  }
  
  public JMenu getMenu()
  {
    return this.menu;
  }
  
  public int getMaxSize()
  {
    return this.maxSize;
  }
  
  public ImmutableList getEntries()
  {
    return this.entries;
  }
  
  private void updateMenuEnabled()
  {
    this.menu.setEnabled(  this.enabled && !this.entries.isEmpty() ); 
  }
 
  public void setEntries( final ImmutableList paths )
  {
    // Identical lists leave the menu items untouched.
    if ( !this.entries.sameElements( paths ) )
    {
      this.menu.removeAll();
      // Cuts the list down to maxSize, for example 20 paths with maxSize 12 keep the first 12.
      this.entries = paths.size() > this.maxSize  
                       ? paths.slice( 0, 
                                      this.maxSize 
                                    )
                       : paths;
      this.entries.forEach( e -> this.menu.add( createMenuItem( (FilePath)e ) ) );
      updateMenuEnabled();
    }
  }

  /**
   * Adds or updates an entry to the most recent menu.
   * 
   * @param entry the entry to add or update.
   */
  public void addEntry( final FilePath entry )
  {
    if ( entry == null )
    {
      return;
    }
    final int index = this.entries.indexOf( entry );
    // The entry is already first, so the menu stays as it is.
    if ( index == 0 )
    {
      // it is already the first of the list, so nothing has changed.
      return;
    }
    
    // add or move to front of list.
    ImmutableList updated = this.entries;
    if ( index > 0 )
    {
      updated = updated.removeAt( index );
      // Removes the menu item at the same index so the menu and the list stay aligned.
      this.menu.remove( index );
    }
    updated = updated.prepend( entry );
    this.menu.insert( createMenuItem( entry ), 0 );
    
    // make sure to align maximum size of the menu.
    for ( int number = (updated.size() - 1); number >= this.maxSize; number-- )
    {
      this.menu.remove(  number );
      updated = updated.init();
    }
    this.entries = updated;
    updateMenuEnabled();
  }
  
  public void removeEntry( final FilePath entry )
  {
    if ( entry == null )
    {
      return;
    }
    final int index = this.entries.indexOf( entry );
    // Unknown entries are ignored.
    if ( index < 0 )
    {
      return;
    }
    this.entries = this.entries.removeAt( index );
    this.menu.remove( index ); 
    updateMenuEnabled();
  }
  
  public void clearEntries()
  {
    this.entries = ImmutableList.empty();
    this.menu.removeAll();
    updateMenuEnabled();
  }
  
  private JMenuItem createMenuItem( final FilePath entry )
  {
    final JMenuItem menuItem = new JMenuItem();
    menuItem.setText( entry.getName() );
    menuItem.setToolTipText( entry.join( "", File.separator ) );
    menuItem.addActionListener( e -> openEntry( entry ) );
    return menuItem;
  }
  
  protected final void openEntry( final FilePath entry )
  {
    // A stale entry is dropped instead of opened, so a click on a missing file removes it.
    final File file = this.pathStore.getFile( entry );
    if ( !file.exists() || !file.isFile() )
    {
      // file no longer exist.
      removeEntry( entry );
    }
    else
    {
      this.onOpen.accept( entry );
    }
  }
  
  // -- StructureListener --
  
  @Override
  public void childAdded( final Node node )
  {
    if ( node != null)
    {
      // Keys are numbered from 1, for example "path1" to "path12"; a missing key decodes an empty
      // string, and every decoded value becomes an entry.
      setEntries(
                        ImmutableList.generate( 
                                        this.maxSize,
                                        (IntFunction<FilePath>) i -> FilePath.rooted(
                                                           node.getString( PATH_KEY + (1 + i), 
                                                                     ""
                                                                   )
                                                         )
                                      )
                      );
    }
  }
  
  @Override
  public void childRemoved( final Node node )
  {
    Preconditions.checkNotNull( node, "node" );
    // Numbering starts at 1 to match load; keys past the current count up to maxSize are cleared.
    int i = 1;
    for ( FilePath path : (Iterable<FilePath>)this.entries )
    {
      node.setString( PATH_KEY + i, path.toPathString() );
      i++;
    }
    for ( ; i <= this.maxSize; i++ )
    {
      node.setString( PATH_KEY + i, "" );
    }
  }
}

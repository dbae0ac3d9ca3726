package nl.gallafen.swing.selectors;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingTask;

/**
 * A {@link ComboBase} whose items can be refreshed.
 */
public abstract class RefreshSelector extends ComboBase
{
  // -- Fields --
  
  private final JButton refreshButton;
  
  /**
   * Notified of refreshed items only between applyRefresh and the end of the refresh, or the next
   * items update.
   */
  private final SettingsHost settings;
  
  private final SettingTask listener;
  
  /**
   * Holds the scheduled end-of-refresh task; while it is non-null no new refresh is started.
   */
  private final AtomicReference pendingTask;
  
  /**
   * Refresh length in the units that Scheduler.schedule takes, for example 2000 for
   * interfaces and 8000 for serial ports.
   */
  private final int refreshDelay;
  
  
  
  // -- Constructors --
  
  /**
   * Creates a new refresh selector.
   * 
   * @param settings the lister for updating items.
   * @param id the unique identifier of the setting.
   * @param buttonTxt the key text for the refresh button.
   * @param delay the delay after which the refresh ends.
   */
  protected RefreshSelector( final SettingsHost settings, 
                             final String id,
                             final String buttonTxt,
                             final int delay
                           )
  {
    super( id, null );
    this.settings = settings;
    this.refreshDelay = delay;
    if ( buttonTxt != null )
    {
      this.refreshButton = new JButton();
      Localizer.setButton( this.refreshButton,
                                 buttonTxt
                               );
      this.refreshButton.setIcon( ResourceIcon.create( "refresh", 
                                                      IconSize.NORMAL
                                                    )
                                );
      this.refreshButton.addActionListener( event->{
                                                    requestRefresh( true );
                                                  }
                                          );
    }
    else
    {
      this.refreshButton = null;
    }
    // Must be set before requestRefresh below, which reads it.
    this.pendingTask = new AtomicReference( null );
    // createListener runs before a subclass constructor body, so subclass fields are not yet set
    // here.
    this.listener = createListener();
    // A refresh starts on construction, with the button disabled until the refresh ends or items
    // arrive.
    requestRefresh( false );
  }
  
  protected abstract SettingTask createListener();
  
  protected abstract void applyFlag( final SettingsHost settings, 
                                     final boolean refreshing 
                                   );
  
  protected abstract Object findItem( final ImmutableList items );
  
  // -- Methods --
  
  /**
   * Stops listening, cancels a pending refresh and updates the items on the Swing thread.
   * 
   * @param items the updated items.
   */
  public void updateItems( final ImmutableList items )
  {
    // Unregisters first so items arriving after this one update do not queue another update.
    this.settings.removeListener( this.listener );
    // Cancels the scheduled end task and clears the pending slot, so a new refresh may be
    // requested.
    cancelPending( null );
    SwingUtilities.invokeLater( () -> refreshItems( items ) );
  }
  
  /**
   * Refreshes the items and selects the matching item.
   * 
   * @param items the items to update.
   */
  public void refreshItems( final ImmutableList items )
  {
    final Object item = findItem( items );
    setItemsSelectingValue( items,
              item
            );
    validateLayout();
    // Only notifies when the button was disabled, which means a refresh was in progress; without a
    // button nothing is selected or notified.
    if ( updateRefreshButton( true ) )
    {
      // An empty list leaves the selection as set and sends no change notice.
      if ( !items.isEmpty() )
      {
        // No item matched the previous selection, so the first item is taken.
        if ( item==null )
        {
          selectIndex( 0 );
        }
        fireChanged();
      }
    }
  }
  
  /**
   * Refreshes supported items for device.
   * 
   * @param update {@code true} when device is refreshing, otherwise {@code false}.
   */
  public void requestRefresh( final boolean update )
  {
    // Ignores requests while a refresh is running, so repeated clicks start only one.
    if ( this.pendingTask.get() != null )
    {
      return;
    }
    final Scheduler task = this.settings.getBackgroundTask();
    // Without a background task nothing is refreshed and the button keeps its state.
    if ( task == null )
    {
      return;
    }
    // Disables the button before the refresh is scheduled so a click cannot start a second one.
    updateRefreshButton( false );
    cancelPending( 
                        task.schedule( this::onRefreshDone, 
                                       this.refreshDelay 
                                     ) 
                      );
    // The listener is added on the background task before the flag is set, so items produced by
    // the flag are not missed.
    task.execute( () -> applyRefresh( update ) );
  }
  
  final void applyRefresh( final boolean update )
  {
    this.settings.addListener( this.listener );
    applyFlag( this.settings, 
               update 
            );
  }
  
  // -- Communication / UI
  
  /**
   * Returns the refresh button.
   * 
   * @return null if not shown, otherwise the refresh button.
   */
  public final JButton getRefreshButton()
  {
    return this.refreshButton;
  }
  
  /**
   * Updates the enabled sate.
   * 
   * @param enabled {@code true} to show as enabled, otherwise {@code false}.
   */
  @Override
  public final void setEnabled3( final boolean enabled )
  {
    super.setEnabled3( enabled );
    if ( this.refreshButton != null )
    {
      this.refreshButton.setEnabled( enabled );
    }
  }
  
  /**
   * Updates the visible state.
   * 
   * @param visible {@code true} to show, otherwise {@code false}.
   */
  @Override
  public final void setVisible( final boolean visible )
  {
    super.setVisible( visible );
    if ( this.refreshButton != null )
    {
      this.refreshButton.setVisible( visible );
    }
  }
  
  // -- Helper methods --
  
  private void onRefreshDone()
  {
    // The refresh timed out: the listener is removed and the pending task is cleared.
    this.settings.removeListener( this.listener );
    this.pendingTask.set( null );
    SwingUtilities.invokeLater( ()-> updateRefreshButton( true ) );
  }
  
  final void cancelPending( final TaskHandle task )
  {
    // Swaps in the new task and cancels the old one without interrupting it; null just clears.
    final TaskHandle pending = (TaskHandle)this.pendingTask.getAndSet( task );
    if ( pending != null )
    {
      pending.cancel( false );
    }
  }
  
  
  final boolean updateRefreshButton( final boolean refreshed )
  {
    if ( this.refreshButton == null )
    {
      return false;
    }
    // A disabled button means a refresh was running; the returned flag reports that.
    final boolean visibleNow = !this.refreshButton.isEnabled();
    // Re-enables only when the refresh is done and the control itself is enabled.
    this.refreshButton.setEnabled( refreshed && isEnabled() );
    return visibleNow;
  }
}

package nl.gallafen.swing.devices;

import java.util.function.Predicate;

import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.selectors.RefreshSelector;
import nl.gallafen.swing.renderers.InterfaceRenderer;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingTask;

/**
 * Combo for selecting a communications interface.
 */
public final class InterfaceSelector extends RefreshSelector
{
  // -- Constructor --
  
  /**
   * Creates a selector for the supported interfaces.
   * 
   * @param settings the interface settings.
   */
  public InterfaceSelector( final SettingsHost settings )
  {
    // Uses 2000 as the refresh length and "interface.refresh" as the button text key.
    this( settings, 
          "interface", 
          "interface.refresh", 
          2000 
        );
  }
  
  /**
   * Instantiates a new interface selector.
   * 
   * @param settings the settings hos tthat contains the device interface.
   * @param id the unique identifier of the setting.
   * @param buttonTxt the key text for the refresh button.
   * @param delay the delay after which the refresh ends.
   */
  public InterfaceSelector( final SettingsHost settings, 
                            final String id,
                            final String buttonTxt,
                            final int delay
                          )
  {
    super( settings, 
           id, 
           buttonTxt, 
           delay 
         );
    setRenderer( new InterfaceRenderer() );
  }
  
  @Override
  protected SettingTask createListener()
  {
    return new InterfaceListener( this );
  }
  
  @Override
  protected void applyFlag( final SettingsHost settings, 
                            final boolean refreshing
                          )
  {
    settings.refreshInterfaces( refreshing );
  }
  
  /**
   * Matches by name only; returns null when nothing is selected or no item has that name.
   */
  protected InterfaceInfo findMatching( final ImmutableList items )
  {
    final InterfaceInfo current = (InterfaceInfo)getValue();
    if ( current == null )
    {
      return null;
    }
    final String name = current.getName();
    // The returned match drives whether refreshItems selects the first item.
    return (InterfaceInfo)items.findFirst( 
                            (Predicate<InterfaceInfo>) info -> info.getName().equals( name )
                          );
  }
  
  public String getSelectedName()
  {
    final InterfaceInfo item = getSelectedInterface();
    // Returns null, not an empty string, when nothing is selected.
    return item != null
             ? item.getName()
             : null;
  }
  
  public InterfaceInfo getSelectedInterface()
  {
    return (InterfaceInfo)getValue();
  }
  
  /**
   * Selects an interface by name.
   * 
   * @param name the possibly {@code null} or empty unique interface name.
   */
  public void selectName( final String name )
  {
    // A null or empty name leaves the current selection unchanged.
    if ( name == null || name.isEmpty() )
    {
      return;
    }
    InterfaceInfo item = (InterfaceInfo)findOption( 
                       (Predicate<InterfaceInfo>) info -> info.getName().equals( name )  
                     );
    // An unknown name still becomes the selection, so a saved choice survives when the interface
    // is absent.
    if ( item == null )
    {
      // not among the items, so create an entry with that name.
      item = InterfaceInfo.create( name, 
                                   "", 
                                   ImmutableList.empty()
                                 );
    }
    setValue( item );
  }
  
  @Override
  protected Object findItem( final ImmutableList items )
  {
    return findMatching( items );
  }
}

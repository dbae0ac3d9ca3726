package nl.gallafen.swing.devices;

import java.util.function.Predicate;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.selectors.RefreshSelector;
import nl.gallafen.swing.renderers.SoundDeviceRenderer;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingTask;

/**
 * Combo for selecting a supported sound device.
 */
public final class SoundDeviceSelector extends RefreshSelector
{
  // -- Constructor --
  
  /**
   * Creates a new sound device selector with default button key.
   * 
   * @param settings the mixer settings.
   */
  public SoundDeviceSelector( final SettingsHost settings )
  {
    // Uses the same button key as the interface selector, with 2000 as the refresh length.
    this( settings, 
          "sound.device", 
          "interface.refresh", 
          2000 
        );
  }
  
  /**
   * Instantiates a new mixer selector.
   * 
   * @param settings the settings hos tthat contains the device interface.
   * @param id the unique identifier of the setting.
   * @param buttonTxt the key text for the refresh button.
   * @param delay the delay after which the refresh ends.
   */
  public SoundDeviceSelector( final SettingsHost settings, 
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
    setRenderer( new SoundDeviceRenderer() );
  }
  
  @Override
  protected SettingTask createListener()
  {
    return new SoundDeviceListener( this );
  }
  
  @Override
  protected void applyFlag( final SettingsHost settings, 
                            final boolean refreshing
                          )
  {
    settings.refreshSoundDevices( refreshing );
  }
  
  /**
   * Unlike the interface selector, keeps the current device when no item matches, so refreshItems
   * does not select the first.
   */
  protected SoundDevice findMatching( final ImmutableList items )
  {
    final SoundDevice current = (SoundDevice)getValue();
    if ( current != null )
    {
      final String name = current.getName();
      for ( SoundDevice item : (Iterable<SoundDevice>)items )
      {
        if ( item.getName().equals( name ) )
        {
          return item;
        }
      }
    }
    // Null only when nothing was selected.
    return current;
  }
  
  public void resetToDefault()
  {
    setValue( SoundDevice.EMPTY );
  }
  
  public String getSelectedName()
  {
    final SoundDevice mixer = (SoundDevice)getValue();
    // Returns an empty string, not null, when nothing is selected.
    return mixer != null
             ? mixer.getName()
             : "";
  }
  
  /**
   * Selects a sound device by name.
   * 
   * @param name the possibly {@code null} or empty unique mixer name.
   */
  public void selectName( final String name )
  {
    // A null or empty name selects SoundDevice.EMPTY instead of keeping the selection.
    if ( name == null || name.isEmpty() )
    {
      setValue( SoundDevice.EMPTY );
      return;
    }
    
    SoundDevice item = (SoundDevice)findOption( 
                       (Predicate<SoundDevice>) mixer -> mixer.getName().equals( name )  
                     );
    // An unknown name still becomes the selection, so a saved device survives when it is absent.
    if ( item == null )
    {
      // not among the items, so create an entry with that name.
      item = SoundDevice.fromName( name );
    }
    setValue( item );
  }
  
  @Override
  protected Object findItem( final ImmutableList items )
  {
    return findMatching( items );
  }
}

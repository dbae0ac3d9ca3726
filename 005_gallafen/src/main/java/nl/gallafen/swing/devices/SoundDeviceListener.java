package nl.gallafen.swing.devices;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingAdapter;

/**
 * Keeps the sound device selector in sync with available devices.
 */
class SoundDeviceListener extends SettingAdapter
{
  // -- Fields --
  
  final SoundDeviceSelector selector;
  
  
  
  // -- Constructor --
  
  /**
   * Creates a new mixer listener.
   * 
   * @param selector the combo box to fill with device specific interface items.
   */
  SoundDeviceListener( final SoundDeviceSelector selector )
  {
    this.selector = selector;
  }
  
  
  
  // -- Settings --
  
  @Override
  public void soundDevicesChanged( final SettingsHost settings, ImmutableList opts )
  {
    // Forwards the new device list; updateItems ends the refresh and applies the items on the
    // Swing thread.
    this.selector.updateItems( opts );
  }
}

package nl.gallafen.swing.selectors;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingAdapter;

/**
 * Keeps the serial port selector in sync with available ports.
 */
class SerialPortListener extends SettingAdapter
{
  // -- Fields --
  
  final SerialPortSelector selector;
  
  
  
  // -- Constructor --
  
  /**
   * Creates a new interface listener.
   * 
   * @param selector the combo box to fill with device specific interface items.
   */
  SerialPortListener( final SerialPortSelector selector )
  {
    this.selector = selector;
  }
  
  
  
  // -- Settings --
  
  @Override
  public void serialPortsChanged(final SettingsHost settings, final ImmutableList opts )
  {
    // Forwards the new port list; updateItems ends the refresh and applies the items on the Swing
    // thread.
    this.selector.updateItems( opts );
  }
}

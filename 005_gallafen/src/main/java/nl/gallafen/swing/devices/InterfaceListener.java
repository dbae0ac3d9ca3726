package nl.gallafen.swing.devices;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingAdapter;

/**
 * Keeps the interface selector in sync with available settings.
 */
class InterfaceListener extends SettingAdapter
{
  // -- Fields --
  
  final InterfaceSelector selector;
  
  
  
  // -- Constructor --
  
  /**
   * Creates a new interface listener.
   * 
   * @param selector the combo box to fill with device specific interface items.
   */
  InterfaceListener( final InterfaceSelector selector )
  {
    this.selector = selector;
  }
  
  
  
  // -- Settings --
  
  @Override
  public void interfacesChanged(final SettingsHost settings, ImmutableList opts )
  {
    // Forwards the new interface list; updateItems ends the refresh and applies the items on the
    // Swing thread.
    this.selector.updateItems( opts );
  }
}

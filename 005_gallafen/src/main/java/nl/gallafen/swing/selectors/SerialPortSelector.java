package nl.gallafen.swing.selectors;

import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.renderers.SerialPortRenderer;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.train.events.SettingTask;

/**
 * Combo for selecting a serial port.
 */
public final class SerialPortSelector extends RefreshSelector
{
  // -- Constructor --
  
  /**
   * Creates a new local selector that listens to change in the interface settings.
   * 
   * @param settings the serial port settings.
   */
  public SerialPortSelector( final SettingsHost settings )
  {
    // Serial ports get the longer refresh length of 8000.
    this( settings, 
          "interface.serial.port", 
          "interface.refresh", 
          8000 
        );
  }
  
  /**
   * Instantiates a new serial port selector.
   * 
   * @param settings the settings host that contains the device interface.
   * @param id the unique identifier of the setting.
   * @param buttonTxt the key text for the refresh button.
   * @param delay the delay after which the refresh ends.
   */
  public SerialPortSelector( final SettingsHost settings, 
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
    setRenderer( new SerialPortRenderer() );
  }
  
  @Override
  protected SettingTask createListener()
  {
    return new SerialPortListener( this );
  }
  
  @Override
  protected void applyFlag( final SettingsHost settings, 
                            final boolean refreshing
                          )
  {
    settings.refreshSerialPorts( refreshing );
  }
  
  /**
   * Needs both name and standard to match; otherwise keeps the current port, which is null only
   * when nothing was selected.
   */
  protected SerialPortInfo findMatching( final ImmutableList items )
  {
    final SerialPortInfo current = (SerialPortInfo)getValue();
    if ( current == null )
    {
      return null;
    }
    // try to find a match by name and then checks if that also the same type.
    final String name = current.getName();
    final PortType standard = current.getType();
    
    for ( SerialPortInfo info : (Iterable<SerialPortInfo>)items )
    {
      if ( info.getName().equals( name ) )
      {
        // Standards are compared by identity, so a port found under another standard is not a
        // match.
        if ( info.getType() == standard )
        {
          return info;
        }
      }
    }
    return current;
  }
  
  public String getSelectedName()
  {
    final SerialPortInfo selected = getSelectedPort();
    return selected != null
             ? selected.getName()
             : null;
  }
  
  public PortType getStandard()
  {
    final SerialPortInfo selected = getSelectedPort();
    return selected != null
             ? selected.getType() 
             : PortType.RS232;
  }
    
  public SerialPortInfo getSelectedPort()
  {
    return (SerialPortInfo)getValue();
  }
  
  /**
   * Selects a port by name and type.
   * 
   * @param standard the serial standard used by the port.  
   * @param name the possibly {@code null} or empty unique port name.
   */
  public void selectPort( final PortType standard,
                          final String name 
                        )
  {
    if ( name == null || name.isEmpty() )
    {
      return;
    }
    
    SerialPortInfo nameMatch = null;
    SerialPortInfo item = null;
    
    // Remembers the last port with the name; stops at the first port that also has the standard.
    for ( SerialPortInfo possible : (Iterable<SerialPortInfo>)getItems() )
    {
      if ( possible.getName().equals( name  ) )
      {
        nameMatch = possible;
      }
      else
      {
        continue;
      } 
      // Reached only for ports whose name matched.
      if ( possible.getType().equals( standard ) )
      {
        item = possible;
        break;
      }
    };
    // Prefers any port with the name over a new entry; creates a port with that standard only when
    // no name matches.
    if ( item == null )
    {
      // select an item of another standard or create a new one.
      item = nameMatch != null
               ? nameMatch
               : SerialPortInfo.create( standard,
                                        name 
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

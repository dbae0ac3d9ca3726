package nl.gallafen.communication.serial;

import java.util.function.Consumer;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerList;

public abstract class AbstractSerialDriver implements SerialDriver
{
  private final Version version;
  private final ImmutableList ports;

  private final ListenerList listeners;


  /**
   * This driver has no version, so getVersion returns null.
   */
  protected AbstractSerialDriver(DriverType... ports)
  {
    this( null, ports );
  }


  protected AbstractSerialDriver(Version version, DriverType... ports)
  {
    this.version = version;
    this.ports = ImmutableList.of( ports );
    listeners = ListenerList.create();
  }


  @Override
  public final Version getVersion()
  {
    return version;
  }


  @Override
  public final ImmutableList getPorts()
  {
    return ports;
  }


  public final boolean hasPort(DriverType type)
  {
    return ports.contains( type );
  }


  @Override
  public boolean accepts(String portName)
  {
    return !portName.startsWith( "@" ) || portName.indexOf( ':' ) <= 0;
  }


  @Override
  public void notifyOpened()
  {
    // The cast fixes the lambda's type for fire; every listener receives this driver.
    listeners.fire( (Consumer<SerialDriverListener>)listener -> listener.driverOpened( this ) );
  }


  @Override
  public void addListener(SerialDriverListener listener)
  {
    listeners.add( listener );
  }


  @Override
  public void removeListener(SerialDriverListener listener)
  {
    listeners.remove( listener );
  }
}

/*
 * Base for serial drivers, holding an optional version, a fixed list of supported port types and a
 * listener registry. Subclasses supply port listing and opening, and notifyOpened tells each
 * registered listener that this driver opened.
 */
package nl.gallafen.communication.serial;

import java.util.function.Consumer;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;

public abstract class AbstractSerialDriver implements SerialDriver
{
  private final Version version;
  private final ImmutableList ports;

  private final ListenerRegistry listeners;


  protected AbstractSerialDriver(PortType... ports)
  {
    // A null version is allowed, and the registry's logging then omits the version.
    this( null, ports );
  }


  protected AbstractSerialDriver(Version version, PortType... ports)
  {
    this.version = version;
    this.ports = ImmutableList.copyOf( ports );
    listeners = ListenerRegistry.create();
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


  public final boolean hasPort(PortType type)
  {
    return ports.contains( type );
  }


  @Override
  public boolean accepts(String portName)
  {
    // A name is refused only when it starts with '@' and has a colon after its first character.
    // For example, "@host:4000" is refused, while "@host" and "COM3" are accepted. A null name
    // throws.
    return !portName.startsWith( "@" ) || portName.indexOf( ':' ) <= 0;
  }


  @Override
  public void notifyOpened()
  {
    // The cast fixes the lambda's type for forEach; every listener receives this driver.
    listeners.forEach( (Consumer<SerialDriverListener>)listener -> listener.driverOpened( this ) );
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

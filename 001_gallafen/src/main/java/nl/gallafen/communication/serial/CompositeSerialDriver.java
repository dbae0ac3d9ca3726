package nl.gallafen.communication.serial;

import java.io.FileNotFoundException;
import java.util.function.Function;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import nl.gallafen.util.ImmutableList;

/**
 * Driver that hands each request on to the first of its drivers that can serve it.
 */
public final class CompositeSerialDriver extends AbstractSerialDriver
{
  /**
   * A single driver is returned as is; no driver or several get a composite.
   */
  public static SerialDriver of(ImmutableList drivers)
  {
    return (drivers.size() == 1) ? (SerialDriver)drivers.getFirst() : new CompositeSerialDriver( drivers );
  }


  private final ImmutableList drivers;


  private CompositeSerialDriver(ImmutableList drivers)
  {
    super( PortType.values() );
    this.drivers = drivers;
  }


  @Override
  public ImmutableList getAllPorts()
  {
    // Port lists are joined in driver order.
    return drivers.flatMap( (Function<SerialDriver, ImmutableList>)driver -> driver.getAllPorts() );
  }


  /**
   * The first driver in list order that has the port type and accepts the name opens the port.
   */
  @Override
  @SneakyThrows
  public SerialConnection open(String portName, PortType type, String applicantName, int waitMillis)
  {
    SerialDriver driver = (SerialDriver)drivers.findFirst(
        (Predicate<SerialDriver>)d -> d.getPorts().contains( type ) && d.accepts( portName ) );
    if (driver != null) {
      return driver.open( portName, type, applicantName, waitMillis );
    }
    throw new FileNotFoundException( "Cannot find port '" + portName + "' with type '" + type.name() + "'" );
  }
}

package nl.gallafen.train.output;

import java.io.IOException;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.view.Cell;
import nl.gallafen.util.ImmutableList;

/**
 * Base of the interfaces whose devices are modules on a bus: subclasses give the accessory types
 * of an element, the device types they support, the kind of cell their outputs are shown in and
 * the device of a connection. The interval between messages on the bus is kept as given, and errors
 * on the bus are told as messages of the interface.
 */
public abstract class AbstractModuleFactory extends AbstractStationInterface implements BusConfig {

  private final int interval;

  protected AbstractModuleFactory(ConnectionSettings settings, int interval) {
    super(settings);
    this.interval = interval;
  }

  /**
   * @return the interval between messages on the bus, in milliseconds
   */
  public final int getInterval() {
    return interval;
  }

  /**
   * @return where errors on the bus are reported: this interface
   */
  public final BusConfig getBusConfig() {
    return this;
  }

  @Override
  public void handleError(IOException error) {
    fireMessage(error.getMessage());
  }

  /**
   * @return the accessory types the devices offer for the given element
   */
  public abstract ImmutableList getAccessoryTypes(ElementType element);

  /**
   * @return whether the devices support the given device type
   */
  public abstract boolean supports(ControlType type);

  /**
   * Builds the device of the connection.
   */
  public abstract Device2 createDevice(Connection connection);

  /**
   * @return the kind of cell the outputs of the devices are shown in
   */
  public abstract Cell getCellType();

  @Override
  public final ImmutableList getSettingsFor(ElementType element) {
    return getAccessoryTypes(element);
  }

  @Override
  public final Device2 createHandler(Connection connection) {
    return createDevice(connection);
  }
}

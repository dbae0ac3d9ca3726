/*
 * Base for speed measuring devices that publish readings under one DeviceInfo entry through the
 * manager's block controller. Subclasses call setSpeed with each raw speed; it passes through a
 * SpeedProtocol and is published only when that yields a number. onValue reacts to reports for the
 * device: NaN suspends the protocol, and any other value removes the entry and resets the
 * protocol, after 250 ms when the layout has a scheduler.
 */
package nl.gallafen.train.speed;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.DeviceListener;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.util.ImmutableList;

public abstract class SpeedDevice extends AbstractStubInterface implements DeviceListener {

  private static final Logger LOG = Logger.getLogger(SpeedDevice.class.getName());
  private final DeviceInfo category;
  private final SpeedDeviceController dispatcher;
  private final SpeedProtocol protocol;

  protected SpeedDevice(Connection connection, SpeedContext context, SpeedDeviceType type) {
    super(context);
    // Entry key built from the device type and the context number; every publish of a value and
    // the removal target it.
    this.category = new DeviceInfo(type, context.getNumber());
    dispatcher = getManager().getBlockController();
    this.protocol = new SpeedProtocol(12, 3);
  }

  protected final void resetDefaults() {
    publish(DeviceList.of(ImmutableList.of(category)));
  }

  protected final void clearDevices() {
    publish(DeviceList.EMPTY);
  }

  protected final void clearCategory() {
    dispatcher.removeDevice(category);
  }

  protected final void publish(Valued value) {
    dispatcher.setValue(category, value);
  }

  /**
   * Publishes the measurement devices this device offers.
   */
  protected final void publish(DeviceList devices) {
    notifyMeasurementDevices(devices);
  }

  /**
   * Publishes the data of the device itself, such as its firmware version.
   */
  protected final void publish(NodeGroup data) {
    notifyDeviceData(data);
  }

  @Override
  public final boolean onMeasuring(int element, boolean reported) {
    // reported state is ignored
    return true;
  }

  @Override
  public final boolean onValue(int decoderId, float value, String decoderAddress) {
    if (Float.isNaN(value)) {
      protocol.suspend();
    } else {
      // A null scheduler means the work cannot be deferred, so shutdown runs at once.
      Scheduler scheduler = getDecoderSettings().getLayout();
      if (scheduler != null) {
        scheduler.scheduleOnce(this::shutdown, 250L);
      } else {
        shutdown();
      }
    }
    return true;
  }

  private void shutdown() {
    // Removes the entry before resetting the protocol state.
    clearCategory();
    protocol.reset();
  }

  protected final void setSpeed(float speed) {
    if (!Float.isNaN(protocol.process(speed))) {
      // Publishes the input speed, not the value process returned; that value only decides whether
      // to publish.
      publish(() -> { return speed; });
    }

    // The guard avoids building the message string when FINE logging is off.
    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("Speed = " + speed + " km/h");
    }
  }
}

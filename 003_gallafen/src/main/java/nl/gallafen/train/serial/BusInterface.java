package nl.gallafen.train.serial;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.extendedslx.ExtendedSlxDriverFactory;

/**
 * Configuration of a Müt SLX interface with one or more
 * Selectrix buses.
 */
public final class BusInterface extends ExtendedSlxDriverFactory {

  /**
   * Sentinel bus number; nothing in this class compares against it, and a negative accessory bus
   * is treated as out of range by computeOffset.
   */
  public static final int NO_BUS = -1;

  /**
   * Builds an interface of this type using the given context.
   */
  public BusInterface(ControllerContext context) {
    super(context);
  }

  /**
   * @return the number of Selectrix buses in use on the system.
   * The default is <code>1</code>.
   */
  public final int getBusCount() {
    return getIntSetting(SettingKey.BUS_COUNT, 1);
  }

  /**
   * Sets number of Selectrix buses in use on the system.
   *
   * @param value  the number of buses to use.
   */
  public final void setBusCount(int value) {
    setIntSetting(SettingKey.BUS_COUNT, value, 1);
  }

  /**
   * @return a new session to use with the serial port.
   */
  public BusSession open(DeviceIo io) {
    // The array holds one entry per configured bus, so a bus count of 0 or less depends on
    // createChannelAddresses for its result.
    int[] sizes = createChannelAddresses(getBusCount());
    int accBus = getAccessoryBus();
    // Uses the first bus's entry minus one; with an empty sizes array this throws
    // ArrayIndexOutOfBoundsException.
    int secBus = sizes[0] - 1;
    int offset = computeOffset(accBus, sizes);
    return new BusSession(io, this, secBus, offset, sizes);
  }

	/**
   * Returns an offset to map loco addresses coming
   * to this device onto accessory addresses.
   *
   * @param bus the bus which offset to return.  If this value
   * is less than <code>0</code> or greater than
   * <code>sizes.length - 1</code>, the last bus is used
   * with an additional offset.
   */
  private static int computeOffset(int bus, int... sizes) {
    // Out-of-range buses map past every real bus: each lower bus index adds 8000, so sizes {113,
    // 113} with bus -1 gives 1 * 8000 + 112 * 8 = 8896.
    int result;
    int max = sizes.length;
    int index;
    if ((bus < 0) || (bus >= max)) {
      index = max - 1;
      result = index * 8000;
    } else {
      index = bus;
      result = 0;
    }
    // Eight addresses per channel; the last channel index (size minus one) sets the base, e.g.
    // size 113 gives 896.
    result += (sizes[index] - 1) * 8;
    return result;
  }

  /**
   * @see #open(DeviceIo)
   */
  @Override
	public ModelListener createDriver(DeviceIo io) {
		return open(io);
	}
}

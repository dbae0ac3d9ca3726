/*
 * Keeps CAN feedback device ranges ordered by device number and gives each range a base in a
 * numbering of 1000-wide blocks, so that a channel maps to base plus channel. Writes go to the
 * mutable set under the instance lock and drop the cached snapshot; readers get an immutable copy
 * that is rebuilt on first read.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.feedback.FeedbackBus;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class DeviceList implements Iterable<DeviceRange> {
  private static final int BLOCK_SIZE = 1000;
  private final ConnectionSet list = ConnectionSet.create();
  /**
   * Snapshot of list; null marks it stale, and getDevices rebuilds it.
   */
  private ImmutableList cache = ImmutableList.empty();

  public boolean isEmpty() {
    return getDevices().isEmpty();
  }

  @Override
  public Iterator<DeviceRange> iterator() {
    return getDevices().iterator();
  }

  @Override
  public void forEach(Consumer<? super DeviceRange> action) {
    getDevices().forEach(action);
  }

  public synchronized ImmutableList getDevices() {
    if (cache == null) {
      cache = ImmutableList.copyOfCollection(list);
    }
    return cache;
  }

  public synchronized void addDevice(FeedbackBus bus, int board, int number,
      int offset, int count) {
    if (list.isEmpty()) {
      // The first range starts at base 0.
      list.add(DeviceRange.create(bus, board, number, 0, offset, count));
      cache = null;
      return;
    }
    // Finds the index of the last range whose number is not above the new one; a negative index
    // puts the new range at the front.
    int above = list.indexWhere((Predicate<DeviceRange>) (r) -> number < r.getNumber());
    // When no range has a larger number, the new range goes after the last one.
    int index = (above < 0 ? list.size() : above) - 1;
    boolean update = false;
    if (index < 0) {
      // Example: with number 3 at base 0, adding number 2 puts 2 at base 0 and shifts 3 to base
      // 1000.
      list.add(0, DeviceRange.create(bus, board, number, 0, offset, count));
      update = true;
    } else {
      DeviceRange item = (DeviceRange) list.get(index);
      if (item.getNumber() == number) {
        // A duplicate with the same number, offset and count changes nothing.
        if (item.getOffset() == offset && item.getCount() == count) {
          return;
        }
        // A second range for the same number keeps that number's base; later ranges move up a
        // block only when offset plus count exceeds 1000.
        DeviceRange replacement = DeviceRange.create(bus, board, number,
            item.getBase(), offset, count);
        list.add(index + 1, replacement);
        update = offset + count > BLOCK_SIZE;
      } else {
        // Example: after number 1 at base 0 with offset 16, number 2 gets base 1016.
        int base = item.getBase() + item.getOffset() + BLOCK_SIZE;
        DeviceRange replacement = DeviceRange.create(bus, board, number,
            base, offset, count);
        list.add(index + 1, replacement);
        update = true;
      }
    }
    if (update) {
      // Index + 2 is the first range after the inserted one.
      list.transformFrom(index + 2, (UnaryOperator<DeviceRange>) (r) -> r.shiftBase(BLOCK_SIZE));
    }
    cache = null;
  }

  public DeviceRange findByAddress(Identifier address) {
    return (DeviceRange) getDevices().find(
        (Predicate<DeviceRange>) (r) -> r.getAddress().equalsId(address));
  }

  public DeviceRange findDevice(int number, int channelNumber) {
    return (DeviceRange) getDevices().find(
        (Predicate<DeviceRange>) (r) -> r.getNumber() == number && r.contains(channelNumber));
  }

  public int getDeviceAddress(int number, int channelNumber) {
    DeviceRange item = findDevice(number, channelNumber);
    // Example: base 1000 with offset 0 and count 16 maps channel 5 to 1005; the result is -1 when
    // no range covers the channel.
    return item != null ? item.getBase() + channelNumber : -1;
  }

  @Override
  public String toString() {
    return "Devices=" + getDevices();
  }
}

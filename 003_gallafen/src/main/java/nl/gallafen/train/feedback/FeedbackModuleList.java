package nl.gallafen.train.feedback;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.model.Address2;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public final class FeedbackModuleList implements Iterable<FeedbackModule> {
  // Size of the logical address block reserved per module number.
  private static final int BLOCK_SIZE = 1000;

  private final CircularArrayDeque<FeedbackModule> entries;
  /**
   * A null cache means the entries have changed; it is rebuilt on the next read.
   */
  private ImmutableList<FeedbackModule> cache;

  /**
   * Create an empty list of feedback modules.
   */
  public FeedbackModuleList() {
    entries = CircularArrayDeque.create();
    cache = ImmutableList.empty();
  }


  /** Check whether no module is configured.
   *
   * @return true if there are no modules
   */
  public boolean isEmpty() {
    return getSorted().isEmpty();
  }


  @Override
  public Iterator<FeedbackModule> iterator() {
    return getSorted().iterator();
  }

  @Override
  public void forEach(Consumer<? super FeedbackModule> consumer) {
    getSorted().forEach(consumer);
  }


  /**
   * Entries are kept in module-number order by add, so the copy is already sorted.
   */
  public synchronized ImmutableList<FeedbackModule> getSorted() {
    if (cache == null) {
      cache = ImmutableList.copyOfMutable(entries);
    }
    return cache;
  }


  /**
   * Add a feedback accessory or feedback-capable device.
   * @param bus feedback bus the modules are attached to
   * @param busNr the bus number
   * @param nr the logical module number
   * @param offset the offset within the module
   * @param size number of ports
   */
  public synchronized void add(final FeedbackBus bus, final int busNr,
          final int nr, final int offset, final int size) {
    if (entries.isEmpty()) {
      entries.add(FeedbackModule.create(bus, busNr, nr, 0, offset, size));
      cache = null;
      return;
    }
    final boolean reShift;
    // Last entry whose module number is at most nr, so parts of the same module stay in insertion
    // order.
    final int index = entries.findLastIndex(r -> nr >= ((FeedbackModule) r).getModuleNr());
    if (index < 0) {
      // A number smaller than every existing one gets base 0, and all later modules move up one
      // block.
      entries.add(0, FeedbackModule.create(bus, busNr, nr, 0, offset, size));
      reShift = true;
    }
    else {
      final FeedbackModule record = entries.get(index);
      if (record.getModuleNr() == nr) {
        // An identical part is ignored, so adding it twice changes nothing.
        if (entries.findLastIndex(r -> ((FeedbackModule) r).getModuleNr() == nr
            && ((FeedbackModule) r).getFirstAddress() == offset && ((FeedbackModule) r).getCount() == size) >= 0) {
          return;
        }
        entries.add(index + 1, FeedbackModule.create(bus, busNr, nr,
            record.getBaseAddress(), offset, size));
        // Crossing module parts
        reShift = (offset + size > BLOCK_SIZE);
      }
      else {
        // A new module number starts one block after the previous entry's base plus its first
        // address.
        int base = record.getBaseAddress() + record.getFirstAddress() + BLOCK_SIZE;
        entries.add(index + 1, FeedbackModule.create(bus, busNr, nr, base, offset, size));
        reShift = true;
      }
    }
    if (reShift) {
      // Entries after the inserted one move up by one block; index + 2 is also correct for index
      // -1, where the insert was at 0.
      entries.replaceFrom(index + 2, e -> ((FeedbackModule) e).shiftBase(BLOCK_SIZE));
    }
    cache = null;
  }


  /** Find the module with the given hardware address.
   *
   * @param deviceAddress the module address
   * @return the module or null
   */
  public FeedbackModule findByAddress(final Address2 deviceAddress) {
    return getSorted().findFirst(r -> r.getAddress().sameAs(deviceAddress));
  }


  /** Find the module with the given number that contains the address.
   *
   * @param moduleNr the module nummer
   * @param accessoryAddress the module address
   * @return the module or null
   */
  public FeedbackModule findByNrAndAddress(final int moduleNr, final int accessoryAddress) {
    return getSorted().findFirst(r -> r.getModuleNr() == moduleNr &&
                                      r.containsAddress(accessoryAddress));
  }


  /** Get the logical address for an accessory.
   *
   * <p>The returned number is the base address of the
   * module added to the module relative address.</p>
   *
   * @param nr the module nummer
   * @param accessoryAddress the module address
   * @return the logical address or -1 if no module matches
   */
  public int getAddressOffset(final int nr, final int accessoryAddress) {
    final var r = findByNrAndAddress(nr, accessoryAddress);
    // Base plus the module-relative address; -1 when no module with that number contains the
    // address.
    return r != null ? r.getBaseAddress() + accessoryAddress : -1;
  }


  @Override
  public String toString() {
    return "Devices=" + getSorted();
  }

}

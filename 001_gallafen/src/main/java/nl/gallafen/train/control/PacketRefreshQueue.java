package nl.gallafen.train.control;

import nl.gallafen.util.SafeParsers;

/**
 * A queue of outbound accessory packets. A packet offered for an address that is
 * already queued replaces the queued one. Each packet is sent a number of times
 * (default 2), with an interval between the sends.
 */
public final class PacketRefreshQueue {

  /** default interval between sends in ms. */
  private static final int DEFAULT_INTERVAL = SafeParsers.parseInt(System.getProperty("accessory.refresh.interval"), 25);

  /** default number of sends. */
  private static final int DEFAULT_REPEAT = SafeParsers.parseInt(System.getProperty("accessory.refresh.repeat"), 2);

  /** Interval between sends in ms. */
  private final int refreshInterval;

  /** Number of sends per packet. */
  private final int refreshRepeat;

  /**
   * Entries 0 to size-1 hold the queue in order; slots from size on are null or stale.
   */
  private AccessoryQueueEntry[] entries;
  private int size;

  /**
   * Creates a queue with default settings.
   *
   * @return a new queue.
   */
  public static PacketRefreshQueue create() {
    return new PacketRefreshQueue(DEFAULT_INTERVAL, DEFAULT_REPEAT);
  }

  /**
   * Creates a queue with given settings.
   *
   * @param refreshInterval interval between packets to the same address, in ms.
   * @param refreshRepeat number of times to send a packet.
   */
  private PacketRefreshQueue(final int refreshInterval, final int refreshRepeat) {
    this.refreshInterval = refreshInterval;
    this.refreshRepeat = refreshRepeat;

    entries = new AccessoryQueueEntry[4];
    size = 0;
  }

  /**
   * Returns the interval between two sends.
   *
   * @return interval time in ms.
   */
  public int getRefreshInterval() {
    return refreshInterval;
  }

  /**
   * Returns the number of times the same packet will be sent.
   *
   * @return number of sends.
   */
  public int getRefreshRepeat() {
    return refreshRepeat;
  }

  /**
   * Returns the first packet in the queue when its interval has elapsed.
   * The entry moves to the end of the queue, or is removed once it has been
   * sent the repeat count.
   *
   * @return the packet to send, or {@code null} if none is due.
   */
  public synchronized Packet poll() {
    final int len = size;
    if (len == 0) return null;

    AccessoryQueueEntry entry = entries[0];
    // isDue counts a send when it returns true, so the head only advances when its interval
    // passed.
    if (!entry.isDue(refreshInterval)) {
      return null;
    }

    // shift the remaining entries to the front
    for (int x = 1; x < len; x++) {
      entries[x - 1] = entries[x];
    }

    // With the default repeat of 2 an entry is sent twice, then dropped on the second poll that
    // returns it.
    if (entry.getSendCount() < refreshRepeat) {
      // A packet needing more sends goes back to the end, so other addresses get their turn in
      // between.
      entries[len - 1] = entry;
    } else {
      entries[--size] = null;
    }

    return packetOf(entry);
  }

  /**
   * Returns the packet of a queue entry.
   *
   * @param entry packet tracker.
   * @return the packet to send.
   */
  private Packet packetOf(final AccessoryQueueEntry entry) {
    return entry.getPacket();
  }

  /**
   * Adds a packet to the queue. Packets that are not refreshable are ignored.
   *
   * @param msg message to send.
   */
  public void offer(final Packet msg) {
    // Packets that are not refreshable never enter the queue.
    if (msg.getInfo().isRefreshable()) {
      insert(new AccessoryQueueEntry(msg));
    }
  }

  /**
   * Adds an entry at the end of the queue. An existing entry with the same
   * address is removed.
   *
   * @param entry packet tracker.
   */
  private synchronized void insert(final AccessoryQueueEntry entry) {
    final int adr = entry.getAddress();
    final int len = size;
    for (int x = 0; x < len; x++) {
      if (entries[x].getAddress() == adr) {
        for (int y = x + 1; y < len; y++) {
          entries[y - 1] = entries[y];
        }
        // The old entry for the address is dropped, with its send count, and the new one goes to
        // the end.
        entries[len - 1] = entry;
        return; // packet will overwrite a previous instance without sending it
      }
    }
    if (len == entries.length) { // resize
      // Capacity doubles when full, starting from 4: 4, 8, 16.
      final AccessoryQueueEntry[] larger = new AccessoryQueueEntry[len << 1];
      for (int x = 0; x < len; x++) {
        larger[x] = entries[x];
      }
      entries = larger;
    }
    entries[size++] = entry;
  }

}

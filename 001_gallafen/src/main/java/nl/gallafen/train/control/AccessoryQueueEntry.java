package nl.gallafen.train.control;

/**
 * Queue entry for an accessory packet: the packet, its address and sending information.
 */
final class AccessoryQueueEntry {

  /** accessory packet. */
  private final Packet packet;

  /** decoder address. */
  private final int address;

  /** last time packet has been sent. */
  private long lastSent;

  /** number of times packet has been sent. */
  private int sendCount;

  /**
   * Creates an accessory packet tracker.
   *
   * @param packet accessory packet
   */
  public AccessoryQueueEntry(final Packet packet) {
    this.packet = packet;
    this.address = packet.getAddress();
    // The timer starts at creation, so a new entry is only due after one interval, 25 ms by
    // default.
    this.lastSent = System.currentTimeMillis();
  }

  /**
   * Returns the accessory packet.
   *
   * @return the accessory packet
   */
  public Packet getPacket() {
    return packet;
  }

  /**
   * Returns the accessory address.
   *
   * @return integer accessory address
   */
  public int getAddress() {
    return address;
  }

  /**
   * Returns the time when the packet has been sent last time.
   *
   * @return last send time in ms
   */
  public long getLastSent() {
    return lastSent;
  }

  /**
   * Returns the number of times packet has been sent.
   *
   * @return number of times the packet has been sent
   */
  public int getSendCount() {
    return sendCount;
  }

  /**
   * Determines whether an interval has elapsed since the last send. When so,
   * the send counter is increased and the time is reset.
   *
   * @param interval period between send instances in ms.
   * @return true when the send interval has elapsed.
   */
  public boolean isDue(final int interval) {
    long now = System.currentTimeMillis();
    // Before the interval has passed the entry is unchanged; a due check changes time and count,
    // so it must be called once per send.
    if (now < lastSent + interval) return false;
    this.lastSent = now;
    this.sendCount++;
    return true;
  }

  /**
   * Returns the address as hash code.
   *
   * @return hash code.
   * @see #equals(Object)
   */
  @Override
  public int hashCode() {
    // Equal entries hold equal packets; this hash assumes equal packets share an address.
    return address;
  }

  /**
   * Determines whether another entry holds an equal packet.
   *
   * @param other other object to test for equality.
   * @return true when it is an entry with an equal packet.
   */
  @Override
  public boolean equals(final Object other) {
    if (this == other) return true;
    if (other == null || this.getClass() != other.getClass()) {
      return false;
    } else {
      AccessoryQueueEntry entry = (AccessoryQueueEntry) other;
      // Equality depends on the packet alone, not on send time or count.
      return packet.equals(entry.packet);
    }
  }

  /**
   * Formats the entry with address and packet.
   *
   * @return a readable string.
   */
  @Override
  public String toString() {
    return "DCC accessory (" + address + ") : " + packet;
  }
}

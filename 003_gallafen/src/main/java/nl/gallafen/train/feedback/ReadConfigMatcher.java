package nl.gallafen.train.feedback;

class ReadConfigMatcher implements PacketFilter {

  /** Device controller  */
  final AbstractBinder owner;
  /** The device UID.  */
  final int uid;
  /** The configuration item number.  */
  final int nr;
  /** The packet group.  */
  final int group;

  /**
   * Create new filter to read device configuration.
   * @param uid the device UID
   * @param nr configuration item number
   */
  ReadConfigMatcher(final AbstractBinder owner, final int uid, final int nr, final int group) {
    this.owner = owner;
    this.uid = uid;
    this.nr = nr;
    this.group = group;
  }

  @Override
  public boolean matchesStart(final Packet p) {
    return p.isResponse() &&
        p.getLength() >= 6 &&
        p.getType() == PacketType.READ_CONFIG &&
        p.getInt(0) == uid &&
        (p.getShort(4) & 0x3FF) == nr;
  }

  @Override
  public boolean matchesEnd(final Packet p) {
    // The exchange ends when the group bits of the packet equal the expected group.
    return (p.getShort(4) >>> 10) == group;
  }

  @Override
  public boolean acceptNext(final Packet p) {
    return p.getLength() == 7;
  }

}

package nl.gallafen.train.feedback;

public final class StatusConfigMatcher implements PacketFilter {

  private final int address, index;

  private int sequence;

  public StatusConfigMatcher(final int address, final int index) {
    this.address = address;
    this.index = index;
  }

  @Override
  public boolean matchesStart(final Packet p) {
    if (p.getType() == PacketType.STATUS_CONFIG) {
      // A 5- or 6-byte reply for this address and index, or any 8-byte data packet, may start the
      // exchange.
      switch (p.getLength()) {
      case 5:
      case 6:
        return p.getInt(0) == address && p.getByte(4) == index;
      case 8:
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean acceptNext(final Packet p) {
    if (p.getType() == PacketType.STATUS_CONFIG &&
        p.getLength() == 8) {
      int seqnr = p.getSequence();
      // Data packets must arrive in sequence order; a gap or repeat is rejected.
      if (seqnr == sequence + 1) {
        sequence = seqnr;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean matchesEnd(final Packet p) {
    if (p.getType() == PacketType.STATUS_CONFIG) {
      switch (p.getLength()) {
      case 5:
      case 6:
        // A 6-byte end reply carries the packet count, which must equal the last sequence number
        // accepted.
        return p.getInt(0) == address && p.getByte(4) == index &&
               (p.getLength() == 5 || sequence == p.getByte(5));
      }
    }
    return false;
  }

}

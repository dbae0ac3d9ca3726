package nl.gallafen.train.can;

/**
 * Collects the READ_CONFIG replies of one device for one CV. The short at data offset 4 packs the
 * CV number in its low 10 bits and the sub-index in its high 6 bits; the reply for the last
 * sub-index ends the read.
 */
final class ConfigBlockReader implements ResponseFilter {
  private final CentralStationConnection owner;
  private final int address;
  private final int cv;
  private final int lastOffset;

  ConfigBlockReader(CentralStationConnection owner, int address, int cv, int lastOffset) {
    this.owner = owner;
    this.address = address;
    this.cv = cv;
    this.lastOffset = lastOffset;
  }

  @Override
  public boolean isMatch(Cs2Message response) {
    // At least 6 data bytes are needed for the device id at 0 and the CV at 4.
    if (response.isReply() && response.dataLength() >= 6
        && response.getCommand() == Cs2Command.READ_CONFIG) {
      return response.getInt(0) == address && (response.getShort(4) & 0x03FF) == cv;
    }
    return false;
  }

  @Override
  public boolean isDone(Cs2Message response) {
    return response.getShort(4) >>> 10 == lastOffset;
  }

  @Override
  public boolean shouldCollect(Cs2Message message) {
    // A reply that carries a byte has 7 data bytes.
    return message.dataLength() == 7;
  }
}

package nl.gallafen.train.feedback;

import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.ResponseFilter;

class ReadConfigMatcher implements ResponseFilter {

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
  public boolean isMatch(final Cs2Message p) {
    return p.isReply() &&
        p.dataLength() >= 6 &&
        p.getCommand() == Cs2Command.READ_CONFIG &&
        p.getInt(0) == uid &&
        (p.getShort(4) & 0x3FF) == nr;
  }

  @Override
  public boolean isDone(final Cs2Message p) {
    // The exchange ends when the group bits of the packet equal the expected group.
    return (p.getShort(4) >>> 10) == group;
  }

  @Override
  public boolean shouldCollect(final Cs2Message p) {
    return p.dataLength() == 7;
  }

}

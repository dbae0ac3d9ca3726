/*
 * Mapping table backed by a fixed-size ChannelInfo array of the given size.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.train.control.MappingTable;

public class ChannelList extends MappingTable {

  public ChannelList(final int size) {

    super(new ChannelInfo[size]);
  }

  @Override
  public String toString() {
    return describe("Channel");
  }

}

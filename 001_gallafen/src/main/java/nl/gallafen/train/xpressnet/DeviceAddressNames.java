package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.MessageAccessor;
import nl.gallafen.train.model.NodeAddress;

/**
 * Labels nodes the same way as the registry's snapshot, through DeviceAddress.formatName.
 */
final class DeviceAddressNames extends MessageAccessor {

  @Override
  public String getLabel(NodeAddress address) {
    return DeviceAddress.formatName(address);
  }
}

/*
 * Message formatter that renders every address through DeviceAddress.formatName.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.MessageAccessor;

final class DeviceAddressNames extends MessageAccessor {

  @Override
  public String formatAddress(nl.gallafen.train.model.DeviceAddress address) {
    return DeviceAddress.formatName(address);
  }
}

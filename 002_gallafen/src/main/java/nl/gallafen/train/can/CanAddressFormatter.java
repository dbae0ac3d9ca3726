/*
 * Names a node by the board-and-channel text from CanAddress.toDisplayString.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.model.Identifier;

final class CanAddressFormatter extends DecoderHelper {

  @Override
  public String nodeName(Identifier address) {
    return CanAddress.toDisplayString(address);
  }
}

/*
 * Names each decoder node by its formatted booster address, delegating to
 * BoosterAddress.formatAddress.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.model.Identifier;

final class BoosterAddressDescriber extends DecoderHelper {

    @Override
    public String nodeName(Identifier node) {
        return BoosterAddress.formatAddress(node);
    }

}

package nl.gallafen.train.model.decoder;

import java.util.Collection;
import java.util.Collections;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * The decoder configuration of a vehicle: which protocol its decoder speaks, and the speed steps,
 * function bits and addresses that protocol gives it.
 */
public interface DecoderConfig {

    /**
     * @return the protocol the decoder is addressed with
     */
    ProtocolType getProtocol();

    /**
     * @return the protocol data of the decoder: its protocol
     */
    default ProtocolType getData() {
        return getProtocol();
    }

    /**
     * @return how the function bits of an extra address are laid out (bit 0 used, skipped, or
     * moved to the end of the group)
     */
    SkipPolicy getAddressMode();

    /**
     * @return the number of function bits the decoder takes on its first address
     */
    int getFunctionCount();

    /**
     * @return the number of function bits each extra address of the decoder carries
     */
    int getUsableBits();

    /**
     * @return the number of speed steps of the decoder
     */
    int getSpeedSteps();

    /**
     * @return the highest address the decoder can have
     */
    int getMaxAddress();

    /**
     * @return true for the wide form of a protocol (DCC 126 with the long function range)
     */
    boolean isSpecial();

    /**
     * @return true if the decoder takes extended function commands
     */
    boolean supportsExtendedFunctions();

    /**
     * @return the state of a vehicle with this configuration: in use (occupied) when its decoder
     *         runs a protocol, none when it has no decoder set
     */
    default BlockState2 getStatus() {
        final ProtocolType protocol = getProtocol();
        return protocol != null && protocol.isExplicit() ? BlockState2.OCCUPIED : BlockState2.NONE;
    }

    /**
     * @return the configuration variables the decoder has; none while the decoder type lists none
     */
    default Collection<ConfigVariable> getVariables() {
        return Collections.emptySet();
    }

    /**
     * @return the default values of the configuration variables: none, as no implementation gives
     *         its own; a car's and a locomotive's Properties apply them with the decoder, so they
     *         empty the configuration shown there
     */
    default ParameterList getConfiguration() {
        return ParameterList.DEFAULT;
    }
}

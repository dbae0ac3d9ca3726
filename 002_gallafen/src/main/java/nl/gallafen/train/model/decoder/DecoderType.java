package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.ImageResource;

/**
 * The type of a locomotive or car decoder. A decoder type is itself the decoder configuration
 * of the vehicle that carries it.
 */
public interface DecoderType extends DecoderConfig, Comparable {

    /**
     * @return true if the decoder is reached by an address (false for analog running)
     */
    boolean isAddressed();

    /**
     * @return true if a real decoder is fitted: one that is reached by an address
     */
    default boolean isPhysical() {
        return isAddressed();
    }

    /**
     * @return the protocol the decoder runs, which tells what kind of decoder it is
     */
    default ProtocolType getKind() {
        return getProtocol();
    }

    /**
     * @return the short name of the decoder type: the label of its protocol
     */
    default String getShortName() {
        return getKind().getLabel();
    }

    /**
     * @return the name shown for the decoder type, which is its short name
     */
    default String getName() {
        return getShortName();
    }

    /**
     * @return how the decoder takes the direction: analog and Motorola decoders have it toggled,
     *         the others are told it
     */
    default DirectionMode getMode() {
        final ProtocolType protocol = getProtocol();
        return protocol == null || protocol.isAnalog() || protocol.isMotorola()
            ? DirectionMode.TOGGLE : DirectionMode.DIRECTIONAL;
    }

    /**
     * @return the decoder configuration a vehicle gets with this decoder type: the type itself
     */
    default DecoderConfig getDefaultSetting() {
        return this;
    }

    /**
     * @return the number of speed steps a vehicle with this decoder gets when the interface does
     *         not decide it; as {@link #getSpeedSteps()}
     */
    default int getDefaultStepCount() {
        return getSpeedSteps();
    }

    /**
     * @return whether the decoder is told the direction, rather than toggling it
     */
    default boolean supportsDirection() {
        return getMode() == DirectionMode.DIRECTIONAL;
    }

    /**
     * @return whether the decoder takes a profile (a number from 0 to 7) from the vehicle; a
     *         decoder type that does overrides this
     */
    default boolean supportsProfiles() {
        return false;
    }

    /**
     * @return the picture of the decoder type; a decoder type that has none gives
     *         {@link ImageResource#NONE}
     */
    default ImageResource getImage() {
        return ImageResource.NONE;
    }
}

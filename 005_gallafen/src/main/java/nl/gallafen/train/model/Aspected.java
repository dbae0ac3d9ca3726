package nl.gallafen.train.model;

/**
 * A dual-state item that provides its states as aspects.
 */

public interface Aspected extends TrackElement {
    /**
     * Provides the primary aspect of this device.
     *
     * @return the primary aspect
     */
    Aspect getPrimaryAspect();

    /**
     * Provides the secondary aspect of this device.
     *
     * @return the secondary aspect
     */
    Aspect getSecondaryAspect();

    /**
     * Provides the secondary aspect as the secondary state of this device.
     *
     * @return the secondary aspect
     */
    @Override
    default State getSecondState() {
        // Lets aspected items be used through the TrackElement state methods without separate state fields.
        return getSecondaryAspect();
    }

    /**
     * Provides the primary aspect as the primary state of this device.
     *
     * @return the primary aspect
     */
    @Override
    default State getFirstState() {
        return getPrimaryAspect();
    }
}

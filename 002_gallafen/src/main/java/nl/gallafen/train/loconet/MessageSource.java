package nl.gallafen.train.loconet;

import nl.gallafen.train.control.Source;

/**
 * Source of the LocoNet messages an interface receives.
 */
public interface MessageSource extends Source {

    /**
     * @return true when the messages this source reads can be trusted
     */
    boolean isValid();
}

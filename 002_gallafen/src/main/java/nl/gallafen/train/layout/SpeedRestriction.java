package nl.gallafen.train.layout;

import nl.gallafen.train.model.CurrentInfo;

/**
 * The value that a stop label shows as its text: the current measured on the stop. It belongs to
 * the host of the label.
 */
final class SpeedRestriction {

    private final StopDetacher host;
    private CurrentInfo speed = CurrentInfo.NAN_NO_SHORT_CIRCUIT;

    SpeedRestriction(StopDetacher host) {
        this.host = host;
    }

    /**
     * Copies the value of the other source; the copy belongs to its own host.
     */
    SpeedRestriction(StopDetacher host, SpeedRestriction other) {
        this.host = host;
        this.speed = other.speed;
    }

    StopDetacher getHost() {
        return host;
    }

    CurrentInfo getSpeed() {
        return speed;
    }

    void setSpeed(CurrentInfo speed) {
        this.speed = speed;
    }

    /**
     * Forgets the value, as when the label lets go of its stop.
     */
    void release() {
        speed = CurrentInfo.NAN_NO_SHORT_CIRCUIT;
    }
}

package nl.gallafen.train.control2;

import nl.gallafen.train.control.Marker;

/**
 * A timed accessory request for the Dinamo system: the 12 request bits (address, port and turnout
 * flag) and the pulse length in 1/60 s ticks.
 */
public final class TimedRequest implements Marker {
    private final int bits;
    private final int duration;

    public TimedRequest(int bits, int duration) {
        this.bits = bits;
        this.duration = duration;
    }

    public int getBits() {
        return bits;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return Integer.toHexString(bits) + "/" + duration;
    }
}

package nl.gallafen.train.loconet;

import nl.gallafen.train.control.Marker;

/**
 * An output command for the Dinamo bus: the 14-bit command code and the switch time in
 * sixtieths of a second.
 */
public final class OutputCommand implements Marker {
    private final int code;
    private final int duration;

    public OutputCommand(int code, int duration) {
        this.code = code;
        this.duration = duration;
    }

    public int getCode() {
        return this.code;
    }

    public int getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        return "Output code=" + this.code + ", duration=" + this.duration;
    }
}

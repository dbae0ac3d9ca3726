package nl.gallafen.train.model.decoder;

/**
 * How the speed of a decoder is carried to the station: doubled for decoders with 14 steps,
 * scaled for decoders with more steps than the station's 31.
 */
public final class AddressModeInfo {

    private static final int STATION_STEPS = 31;

    private final boolean doubleSpeed;
    private final boolean scaled;

    private AddressModeInfo(boolean doubleSpeed, boolean scaled) {
        this.doubleSpeed = doubleSpeed;
        this.scaled = scaled;
    }

    /**
     * @return the mode for the speed steps of the decoder
     */
    public static AddressModeInfo of(DecoderConfig cfg) {
        int steps = cfg.getSpeedSteps();
        return new AddressModeInfo(steps == 14, steps > STATION_STEPS);
    }

    /**
     * @return true when the speed is sent doubled
     */
    public boolean isDoubleSpeed() {
        return doubleSpeed;
    }

    /**
     * @return true when the speed is scaled onto the steps of the station
     */
    public boolean isScaled() {
        return scaled;
    }

    /**
     * Scales a speed of the station's 31 steps onto the given number of steps, rounding to the
     * nearest; for example 31 gives steps and 0 gives 0.
     */
    public static int scale(int value, int steps) {
        return (value * steps + STATION_STEPS / 2) / STATION_STEPS;
    }
}

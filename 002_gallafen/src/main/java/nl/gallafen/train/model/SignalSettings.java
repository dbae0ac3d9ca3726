package nl.gallafen.train.model;

import nl.gallafen.train.dinamo.MaskPeriod;

/**
 * Blink settings of a signal: the blink timing and, per aspect, which outputs blink.
 */
public final class SignalSettings {

    private final MaskPeriod blinkTiming;

    /**
     * The settings of a signal that blinks with the given period in milliseconds, 0 for none.
     */
    public SignalSettings(int period) {
        blinkTiming = new MaskPeriod(0, period);
    }

    public MaskPeriod getBlinkTiming() {
        return blinkTiming;
    }

    /**
     * The blink mode of the given aspect: all its outputs blink when it flashes (is not steady).
     */
    public BlinkMode getBlinking(State aspect) {
        return aspect instanceof Signal3 && !((Signal3) aspect).getAspect().isSteady() ? BlinkMode.ALL : BlinkMode.NONE;
    }
}

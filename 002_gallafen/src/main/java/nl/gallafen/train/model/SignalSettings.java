package nl.gallafen.train.model;

import java.util.EnumMap;
import java.util.Map;

import nl.gallafen.train.dinamo.MaskPeriod;

/**
 * Blink settings of a signal: the blink timing and, per aspect, which outputs blink.
 */
public final class SignalSettings {

    private MaskPeriod blinkTiming = new MaskPeriod(0, BlinkRate.NORMAL.getRate());
    private final Map<SignalAspect, BlinkMode> blinking = new EnumMap<>(SignalAspect.class);

    public MaskPeriod getBlinkTiming() {
        return blinkTiming;
    }

    /**
     * The blink mode of the given aspect; an aspect without one does not blink.
     */
    public BlinkMode getBlinking(SignalAspect aspect) {
        BlinkMode mode = blinking.get(aspect);
        return mode == null ? BlinkMode.NONE : mode;
    }
}

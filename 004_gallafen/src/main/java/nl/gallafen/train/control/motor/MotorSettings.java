package nl.gallafen.train.control.motor;

/**
 * Speed and kick-start settings of a motor output: minimum and maximum speed, the delay between
 * speed steps, and the optional kick-start speed and delay.
 */
public final class MotorSettings {
    /**
     * The values a motor element without speed or kick-start child reads as.
     */
    public static final MotorSettings DEFAULT = create(50, 70, 64, false, 100, 48);

    private final int minSpeed;
    private final int maxSpeed;
    private final int stepDelay;
    private final boolean kickstartEnabled;
    private final int kickstartSpeed;
    private final int kickstartDelay;

    private MotorSettings(int minSpeed, int maxSpeed, int stepDelay, boolean kickstartEnabled,
            int kickstartSpeed, int kickstartDelay) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.stepDelay = stepDelay;
        this.kickstartEnabled = kickstartEnabled;
        this.kickstartSpeed = kickstartSpeed;
        this.kickstartDelay = kickstartDelay;
    }

    public static MotorSettings create(int minSpeed, int maxSpeed, int stepDelay, boolean kickstartEnabled,
            int kickstartSpeed, int kickstartDelay) {
        return new MotorSettings(minSpeed, maxSpeed, stepDelay, kickstartEnabled, kickstartSpeed, kickstartDelay);
    }

    public int getMinSpeed() {
        return minSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getStepDelay() {
        return stepDelay;
    }

    public boolean isKickstartEnabled() {
        return kickstartEnabled;
    }

    public int getKickstartSpeed() {
        return kickstartSpeed;
    }

    public int getKickstartDelay() {
        return kickstartDelay;
    }
}

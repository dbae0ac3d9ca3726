package nl.gallafen.train.model;

/**
 * Whether a vehicle runs: it is active and its decoder step is above 0.
 */
public final class RunFlags {
    private final boolean active;
    private final int step;

    public RunFlags(boolean active, int step) {
        this.active = active;
        this.step = step;
    }

    public boolean isActive() {
        return active;
    }

    public int getStep() {
        return step;
    }

    public boolean isRunning() {
        return active && step > 0;
    }
}

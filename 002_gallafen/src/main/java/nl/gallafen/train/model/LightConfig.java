package nl.gallafen.train.model;

/**
 * Output settings of a light: whether it has an output, is virtual, is switched or dimmed, and
 * its dim level in percent.
 */
public final class LightConfig {

    private boolean output;
    private boolean virtual;
    private boolean switched;
    private boolean dimmed;
    private int level;

    public boolean isOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean isSwitched() {
        return switched;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The level to send for the given state: the brightness of the state (8 bits) at this level in
     * percent, in the given number of bits; a light that is off or in no single state is off.
     */
    public int getLevel(LightColor state, int bits) {
        return (state.getBrightness() * level / 100) >> (8 - bits);
    }
}

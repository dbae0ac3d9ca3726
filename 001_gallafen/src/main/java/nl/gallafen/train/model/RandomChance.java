package nl.gallafen.train.model;

/**
 * A chance in percent, from 0 (never) to 100 (always).
 */
public final class RandomChance {

    private final int value;

    public RandomChance(int value) {
        this.value = value;
    }

    /** @return the chance in percent */
    public int getValue() {
        return value;
    }
}

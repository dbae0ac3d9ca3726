package nl.gallafen.train.model;

/**
 * A condition that holds by chance.
 */
public final class RandomChanceValue implements ItemValue {

    private final RandomChance chance;

    public RandomChanceValue(RandomChance chance) {
        this.chance = chance;
    }

    public RandomChance getChance() {
        return chance;
    }

    @Override
    public String toString() {
        return chance.getValue() + " %";
    }
}

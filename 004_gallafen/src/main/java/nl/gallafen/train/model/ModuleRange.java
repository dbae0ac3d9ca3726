package nl.gallafen.train.model;

/**
 * The addresses of one feedback module: the first address and the number of addresses.
 *
 */
public final class ModuleRange {
    private final int first;
    private final int count;

    public ModuleRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return first + ".." + (first + count - 1);
    }
}

package nl.gallafen.train.control;

/**
 * This item maps the underlying (physical) address of either a sensor or a switch to its logical number.
 */
public abstract class AddressMapping {
    private final int nr;
    private final int address;

    /**
     * Constructor.
     *
     * @param nr      The locction or switch number.
     * @param address The physical address.
     */
    public AddressMapping(int nr, int address) {
        this.nr = nr;
        this.address = address;
    }

    /**
     * Returns the location or switch number.
     *
     * @return The location or switch number.
     */
    public final int getNr() {
        return nr;
    }

    /**
     * Returns the physical address.
     *
     * @return The physical address.
     */
    public final int getAddress() {
        return address;
    }

    /**
     * Creates a new mapping that applies to a different location or switch number but is otherwise equal to this one.
     *
     * @param newnr The new location number.
     * @return The new mapping.
     */
    public abstract AddressMapping withNr(int newnr);

    @Override
    public String toString() {
        return describe("Map");
    }

    public final String describe(String prefix) {
        // For example, describe("Map") with nr 3 and address 17 gives "Map nr=3, address=17".
        return prefix + " nr=" + nr + ", address=" + address;
    }
}

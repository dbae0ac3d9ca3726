package nl.gallafen.train.model;

/**
 * The interface (command station or bus) an item is reached through, by the name of the
 * interface; {@link #NONE} is an item not tied to an interface.
 */
public final class InterfaceAddress implements Comparable<InterfaceAddress> {

    public static final InterfaceAddress NONE = new InterfaceAddress("");

    public static InterfaceAddress of(String name) {
        if (name == null || name.isEmpty()) {
            return NONE;
        }
        return new InterfaceAddress(name);
    }

    /**
     * Orders addresses by interface name; a null address sorts as {@link #NONE}, before the
     * others.
     */
    public static int compare(InterfaceAddress left, InterfaceAddress right) {
        final InterfaceAddress a = (left != null) ? left : NONE;
        final InterfaceAddress b = (right != null) ? right : NONE;
        return a.compareTo(b);
    }

    private final String name;

    private InterfaceAddress(String name) {
        this.name = name;
    }

    /**  @return the name of the interface, empty for none */
    public String getName() {
        return name;
    }

    public boolean isNone() {
        return name.isEmpty();
    }

    @Override
    public int compareTo(InterfaceAddress other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof InterfaceAddress) && name.equals(((InterfaceAddress) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

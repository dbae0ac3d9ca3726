/*
 * An immutable description of a train device: hardware type, address, slot, grouping source, name
 * and description. equals compares all six, sameSlot compares only type, address and slot, and the
 * natural order sorts by type and then name. The hash uses address and type only.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.util.Grouping;

final public class TrainDescriptor implements Comparable {

    /**
     * A placeholder with slot 0, NORMAL grouping and empty name and description.
     */
    final public static TrainDescriptor TYPE_UNKNOWN = new TrainDescriptor(HardwareType.UNKNOWN, Identifier.NONE, "", "");

    final private HardwareType type;

    final private Identifier address;

    final private int slot;

    final private Grouping source;

    final private String name;

    final private String description;

    public TrainDescriptor(HardwareType type, Identifier address, String name, String description) {

        // Defaults to slot 0 and Grouping.NORMAL.
        this(type, address, 0, Grouping.NORMAL, name, description);

    }

    public TrainDescriptor(HardwareType type, Identifier address, int slot, String name, String description) {

        this(type, address, slot, Grouping.NORMAL, name, description);

    }

    public TrainDescriptor(HardwareType type, Identifier address, int slot, Grouping source, String name, String description) {

        this.type = type;

        this.address = address;

        this.slot = slot;

        this.source = source;

        this.name = name;

        this.description = description;

    }

    public HardwareType getType() { return type; }

    public Identifier getAddress() { return address; }

    public int getSlot() { return slot; }

    public Grouping getSource() { return source; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    @Override public int hashCode() {
        
        return address.hashCode() ^ type.hashCode();
        
    }

    @Override public boolean equals(Object o) {

        final boolean r;

        if(this == o) {

            r = true;

        }

        else if(o == null || this.getClass() != o.getClass()) {

            r = false;

        }

        else {

            r = sameAs((TrainDescriptor)o);

        }

        return r;

    }

    public boolean sameAs(TrainDescriptor that) {

        // Addresses are compared with equalsId, while the strings and the source use equals.
        boolean r = this.type == that.type

            && this.address.equalsId(that.address)

            && this.slot == that.slot

            && this.source.equals(that.source)

            && this.name.equals(that.name)

            && this.description.equals(that.description);

        return r;

    }

    public boolean sameSlot(TrainDescriptor that) {

        // Ignores source, name and description, so descriptors that differ only in those still
        // match.
        boolean r = this.type == that.type
                && this.address.equalsId(that.address)
                && this.slot == that.slot;

        return r;

    }

    public int compareByTypeAndName(TrainDescriptor that) {

        // Enum compareTo follows declaration order, not code. UNKNOWN (code 0) is declared last,
        // so it sorts after BLOCK (50).
        int r = this.type.compareTo(that.type);

        if(r == 0) {

            // String.compareTo is case-sensitive: "Z" sorts before "a".
            r = this.name.compareTo(that.name);

        }

        return r;

    }

    @Override public String toString() { return name + " / " + description + " (" + slot + ")"; }

    @Override public int compareTo(Object o) {

        // This ignores slot, source and description, so a result of 0 does not imply equals.
        return compareByTypeAndName((TrainDescriptor)o);

    }

}

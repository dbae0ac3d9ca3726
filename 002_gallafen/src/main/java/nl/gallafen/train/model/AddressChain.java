package nl.gallafen.train.model;

/**
 * An immutable chain of address values, in the order of the address fields; a value of 0 is an
 * empty field. Appending puts the new value in front, so a chain is built from the last value back
 * to the first.
 */
public final class AddressChain {

    private final int value;
    private final AddressChain next;

    private AddressChain(int value, AddressChain next) {
        this.value = value;
        this.next = next;
    }

    /**
     * @return a chain of the single value
     */
    public static AddressChain of(int value) {
        return new AddressChain(value, null);
    }

    /**
     * @return a chain of the address numbers of the accessory addresses, in the same order; null
     *         for a null chain
     */
    public static AddressChain of(Address3 addresses) {
        if (addresses == null) {
            return null;
        }
        AddressChain rest = of(addresses.next());
        return new AddressChain(addresses.getNumber(), rest);
    }

    /**
     * @return a new chain with the value in front of this one; this chain is not changed
     */
    public AddressChain append(int value) {
        return new AddressChain(value, this);
    }

    /**
     * @return the value of the first link
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the address of the first link, the same as {@link #getValue()}
     */
    public int getAddress() {
        return value;
    }

    /**
     * @return the rest of the chain, null after the last link
     */
    public AddressChain next() {
        return next;
    }

    /**
     * @return the rest of the chain, the same as {@link #next()}
     */
    public AddressChain getNext() {
        return next;
    }

    /**
     * @return the number of links
     */
    public int getCount() {
        int count = 0;
        for (AddressChain link = this; link != null; link = link.next) {
            count++;
        }
        return count;
    }

    /**
     * @return whether some link holds the value
     */
    public boolean containsValue(int value) {
        for (AddressChain link = this; link != null; link = link.next) {
            if (link.value == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the chain is a single empty field
     */
    public boolean isEmpty() {
        return value == 0 && next == null;
    }
}

package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.train.util.Grouping;

/**
 * An immutable linked-list data structure used to store an ordered set of integer addresses.
 * <p>Instances are singly linked and immutable. The helper methods such as {@link #add(int)},
 *  {@link #remove(int)} and {@link #prepend(int)} return a new list with the requested modification, leaving the original unchanged.
 *  {@link #contains(int)} iterates the list to check membership and {@link #getAt(int)} retrieves an address by index. The
 * {@link #EMPTY} address list represents an empty collection.</p>
 * <p>Because lists are immutable, they are thread safe.</p>
 */
public final class AddressList implements Chain {

    /**
     * Represents the empty address list.
     */
    public static final AddressList EMPTY = null;

    /**
     * A cache of pre-created single-address lists for the addresses below 128.
     */
    private static final AddressList[] CACHE = new AddressList[128];

    /**
     * fills the cache
     **/
    static {
        // The empty list is null, so of(0) returns null; callers must handle null for the empty
        // list.
        CACHE[0] = EMPTY;
        int l = CACHE.length;
        for (int i = 1; i < l; i++) {
            CACHE[i] = new AddressList(i, null);
        }
    }

    /**
     * Retrieves an address list containing the given (single) value.
     * This method returns a cached list for values below 128.
     * For larger addresses a new instance is created each time.
     *
     * @param address the value
     * @return the list containing the value
     */

    public static AddressList of(final int address) {
        // A negative address throws ArrayIndexOutOfBoundsException, because only the upper bound
        // is checked.
        return address < CACHE.length ? CACHE[address] : new AddressList(address, null);

    }

    /**
     * Constructs a list by prepending a single address to another list.
     *
     * @param address the address to prepend (list head); ignored when not positive.
     * @param list    the existing list.  can be {@code null}.
     * @return the list with the given address prepended.
     */

    public static AddressList cons(int address, final AddressList list) {
        return address <= 0 ? list : new AddressList(address, list);
    }

    /**
     * Constructs a list from a sequence of integer addresses.
     * The values are listed in the order they are provided.
     * @param address the addresses to include.
     * @return a new address list or the empty list if nothing was added.
     */
    public static AddressList fromVarargs(final int... address) {
        return fromArray(address, address.length);
    }

    /**
     * Constructs a list from the first {@code count} values of an integer array.
     * <p>Array values are processed from last to first, keeping the order of the addresses;
     * values before the last that are not positive are omitted.</p>
     *
     * @param address the array of addresses to include
     * @return a new address list which maybe the empty list if nothing was added.
     */
    public static AddressList fromArray(final int[] address, final int count) {
        if (count <= 0) {
            return EMPTY;
        }
        // we can link back to front and add the values in order
        int end = count - 1;
        // The last value is taken even when it is not positive; 0 yields null and ends the list
        // there, but a negative value above -1 is out of range here.
        AddressList result = AddressList.of(address[end]);
        while (end > 0) {
            end--;
            int adr = address[end];
            // Earlier values that are 0 or negative are skipped. Example: {3, 0, 5} gives the list
            // 3,5.
            if (adr > 0) {
                // add following values to the front
                result = new AddressList(adr, result);
            }
        }
        return result;
    }

    private final int address;

    private final AddressList next;


    private AddressList(int address, AddressList next) {
        this.address = address;
        this.next = next;
    }

    /**
     * @return {@code true} when this address is the last one of the list.
     */
    public boolean isLast() {
        return next == null;
    }

    /**
     * Calculates the size of the address list by counting the items.
     *
     * @return the size of the list.
     */
    public int size() {
        // Recursive, so the stack depth grows with the list length.
        if (next == null) {
            return 1;
        }
        return 1 + next.size();
    }

    /**
     * @return the address of this instance.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Obtains the address at the given position.
     *
     * @param index the index.
     * @return the address on the given position, or 0 if it could not be found.
     */
    public int getAt(int index) {
        if (index == 0) {
            return address;
        }
        // An index past the end returns 0, which no stored address can equal when the list is
        // built through cons or add.
        return next == null ? 0 : next.getAt(index - 1);
    }

    /**
     * Finds the action's index.
     *
     * @param action the action to search.
     * @return the action's index or -1 if it could not be found.
     */
    public int indexOf(int action) {
        if (address == action) {
            return 0;
        }
        if (next == null) {
            return -1;
        }
        int index = next.indexOf(action);
        return index < 0 ? -1 : index + 1;
    }

    /**
     * Returns the next address reference.
     *
     * @return the next address.
     */
    public AddressList getNext() {
        return next;
    }

    /**
     * Finds out whether the list contains some address.
     *
     * @param action the stored address to look for.
     * @return {@code true} if the list includes the address; {@code false}
     * otherwise.
     */
    public boolean contains(int action) {
        return address == action || next != null && next.contains(action);
    }

    public AddressList getLast() {
        return next == null ? this : next.getLast();
    }

    /**
     * Removes the given action from this list if it is present. It is a convenience method.
     *
     * @param action the action to remove.
     * @return the list without the given action, which is {@code null} if the
     * list becomes empty. The original list is not touched. This means
     * it is OK to assign the result to the link which referenced the list.
     */
    public AddressList remove(int action) {
        // The membership check first ensures removeRecursive always finds the value, so its
        // fallback is never reached from here.
        return contains(action) ? removeRecursive(action) : this;
    }

    /**
     * Appends the address to the end of this list, if it is not zero and not already a member.
     * Convenience method, it is not great for constructing lists.
     *
     * @param action the address to append.
     * @return the extended list, which differs from the original list only
     * if the address was added. The original list is not touched. This
     * means it is OK to assign the result to the link which
     * referenced the list.
     */
    public AddressList add(int action) {
        // Duplicates and 0 are ignored; each add copies every node before the new tail, so
        // building a list this way takes quadratic time.
        return action == 0 || contains(action) ? this : addRecursive(action);
    }

    /**
     * Prepends the address to the front of this list, if it is not zero and not already a member.
     * Convenience method, it is not great for constructing lists.
     *
     * @param action the address to prepend.
     * @return the extended list, which differs from the original list only if
     * the address was added. The original list is not touched. This
     * means it is OK to assign the result to the link which
     * referenced the list.
     */
    public AddressList prepend(int action) {
        return action == 0 || contains(action) ? this : new AddressList(action, this);
    }

    /**
     * Removes the given value from this list and returns the result.
     * The caller verifies that the action is a member.
     *
     * @param action the action to remove.
     * @return the list without the given action, which is {@code null} if the
     * list becomes empty.
     */
    private AddressList removeRecursive(int action) {
        if (address == action) {
            return next;
        }
        AddressList keep = next != null ? next.removeRecursive(action) : AddressList.of(action);
        return new AddressList(address, keep);
    }

    /**
     * Recursively attaches the given action to the end of the list.
     *
     * @param action the action to append.
     * @return the extended list. The original list is not touched.
     */
    private AddressList addRecursive(int action) {
        AddressList keep = next != null ? next.addRecursive(action) : AddressList.of(action);
        return new AddressList(address, keep);
    }


    @Override
    public String toString() {
        return format("Address=", Grouping.INVALID);
    }

    /**
     * Formats the addresses into a compact string suitable for display purposes.
     *
     * @param label  an optional label prefix; ignored if {@code null}.
     * @param sep    the formatter used for each value.
     * @return a formatted representation of the list.
     */
    public String format(String label, Grouping sep) {

        StringBuilder buffer = new StringBuilder();
        // add the title char sequence if present
        if (label != null) {
            buffer.append(label);
        }
        appendTo(buffer, sep);
        return buffer.toString();
    }

    /**
     * Appends a textual representation of the addresses to the given buffer, using the
     * supplied formatter. Runs of consecutive addresses are written as a range.
     *
     * @param buffer the buffer to append to.
     * @param sep    the formatter used for each value.
     */
    public void appendTo(StringBuilder buffer, Grouping sep) {

        int lastValue = getAddress();
        int hyphenPos = -1;
        sep.appendAddress(buffer, lastValue);

        AddressList entry;

        entry = next;
        while (entry != null) {
            int item = entry.getAddress();
            entry = entry.getNext();
            // Example: 1,2,3,5 is written as 1-3,5; a run is closed by the next value that does
            // not follow on, or by the end of the list.
            if (item == lastValue + 1) {
                // number extends a run of consecutive numbers
                if (hyphenPos < 0) {
                    hyphenPos = buffer.length();
                }
                // if last number then ensure it is output
                if (entry == null) {
                    buffer.append('-');
                    sep.appendAddress(buffer, item);
                }

            } else {
                // value is not part of a run of consecutive numbers, add a hyphen followed by the last value
                if (hyphenPos >= 0) {
                    buffer.append('-');
                    sep.appendAddress(buffer, lastValue);
                    hyphenPos = -1;
                }
                // add the next value
                buffer.append(',');
                sep.appendAddress(buffer, item);
            }
            lastValue = item;
        }

    }

    /**
     * Compares two possibly null address lists, address by address from the head of the list.
     *
     * @param list the list to compare, may be null
     * @param tail the list to compare to, may be null
     * @return the comparator value (negative if less, positive if greater)
     */
    public static int compare(AddressList list, AddressList tail) {

        if (list == null) {
            return tail == null ? 0 : -1;
        }
        if (tail == null) {
            return 1;
        }
        int delta = list.address - tail.address;
        // Equal prefixes compare by the rest, so the shorter list sorts first; the subtraction can
        // overflow for addresses far apart in sign.
        return delta == 0 ? compare(list.next, tail.next) : delta;
    }


    @Override
    public int hashCode() {
        // Only the head is hashed, consistent with equals, which needs equal heads.
        return address;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AddressList other = (AddressList) obj;

        return sameAs(other);
    }

    /**
     * Tests whether the two lists hold the same addresses in the same order.
     *
     * @param other the list to compare
     * @return {@code true} when both lists hold the same addresses
     */
    public boolean sameAs(AddressList other) {
        // The rest of the list is compared through EqualityHelper.areEqual, so a null tail on either
        // side is handled there.
        return this.address == other.address && EqualityHelper.areEqual(next, other.next);
    }


    /** Same as {@link #getAddress()}. */
    @Override
    public int getValue() {
        return getAddress();
    }
}

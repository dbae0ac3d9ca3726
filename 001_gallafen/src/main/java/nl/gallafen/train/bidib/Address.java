/*
 * Packs a hierarchical node address of up to four non-zero bytes into one int, with the first
 * level in the lowest byte and a length counting the levels in use. parse reads the
 * zero-terminated byte form and writeTo produces it. append, prepend, getNetwork and getParent
 * build related addresses by adding or dropping a level at either end. Instances are immutable,
 * and one-level addresses below 32 are normally taken from a shared cache. Equality and hashing
 * use only the packed value, so a cached instance and a new one with the same value are equal.
 */
package nl.gallafen.train.bidib;

public final class Address implements Comparable<Object> {

    private static final int CACHE_SIZE = 32;

    private static final Address[] CACHE = new Address[CACHE_SIZE];

    public static final Address EMPTY;

    static {
        // Slot 0 is the empty address with length 0; slot i holds the one-level address i.
        CACHE[0] = new Address(0, 0);

        for (int i = 1; i < CACHE_SIZE; i++) {
            CACHE[i] = new Address(i, 1);
        }

        EMPTY = CACHE[0]; 
    }

    // Reads up to four address bytes, lowest level first; a zero byte ends the address.
    public static final Address parse(byte[] data, int offset) {
        int i = data[offset] & 0xFF;

        if (i == 0) {
            return Address.EMPTY;
        }

        // s is the bit position of the next level, 8 per level. Example: bytes 3, 5, 0 give 3 |
        // 5<<8 = 0x0503 with length 2, shown as "3.5". Up to four bytes must be readable unless a
        // zero comes sooner.
        for (int j = 1, s = 8; j < 4; j++) {
            int b = data[offset + j] & 0xFF;

            if (b != 0) {
                i |= (b << s);
                s += 8;
            } else {
                if (j == 1 && i < CACHE_SIZE) {
                    return CACHE[i];
                } 

                return new Address(i, j);
            }
        }
        
        // All four bytes were non-zero, so no terminator was read.
        return new Address(i, 4);
    }

    private final int value;

    private final int length;

    private Address(int value, int length) {
        this.value = value;
        this.length = length;
    }
    
    public boolean isEmpty() {
        return value == 0;
    }

    public int getValue() {
        return value;
    }

    public int getLength() {
        return length;
    }

    /**
     * Highest used level, the node's own number under its parent; 0 for the empty address.
     */
    public int getLastByte() {
        return length == 0 ? 0 : getByte(length - 1);
    }

    public int getByte(int i) {
        return (value >>> (i << 3)) & 0xFF;
    }

    public int getNextLength() {
        return length + 1;
    }

    /**
     * Writes the levels lowest first, then a 0 terminator, and returns length+1. Example: 3.5
     * writes 3, 5, 0 and returns 3; the empty address writes a single 0.
     */
    public int writeTo(byte[] data, int off) {
        int i = value;
        int p = off;

        while (i != 0) {
            data[p++] = (byte) (i & 0xFF);
            i >>>= 8;
        }

        data[p++] = 0;
        return p - off;
    }

    /**
     * Adds a level above the current highest one: 3 append 5 gives 0x0503, "3.5". A zero sub is
     * ignored, and a four-level address throws.
     */
    public Address append(int sub) {
        sub = sub & 0xFF;

        if (sub == 0) {
            return this;
        }

        if (length == 0) {
            return sub < CACHE_SIZE ? CACHE[sub] : new Address(sub, 1);
        }

        if (length == 4) {
            throw new IllegalArgumentException("Node " + this + " cannot have more subs.");
        }

        int v = value | (sub << (length << 3));
        return new Address(v, length + 1);  
    }

    /**
     * Drops the highest level, so 3.5 gives 3; one-level and empty addresses give EMPTY.
     */
    public Address getNetwork() {
        switch (length) {
            case 0:
            case 1:
                return Address.EMPTY;
            case 2:
                int i = value & 0xFF;
                return i < CACHE_SIZE ? CACHE[i] : new Address(i, 1);
            case 3:
                return new Address(value & 0xFFFF, 2);
            case 4:
                return new Address(value & 0xFFFFFF, 3);
        }

        return this;
    }

    /**
     * Adds a level below the lowest by shifting the others up: 5 prepend 3 gives 0x0503, "3.5".
     */
    public Address prepend(int sub) {
        sub = sub & 0xFF;

        if (sub == 0) {
            return this;
        }

        if (length == 0) {
            return sub < CACHE_SIZE ? CACHE[sub] : new Address(sub, 1);
        }

        if (length == 4) {
            throw new IllegalArgumentException("Node " + this + " cannot have more parents.");
        }

        int v = (value << 8) | sub;
        return new Address(v, length + 1);  
    }
    
    /**
     * Drops the lowest level as the inverse of prepend: 3.5 gives 5, and a one-level address gives
     * EMPTY through CACHE[0].
     */
    public Address getParent() {
        int i = value >>> 8;
        return i < CACHE_SIZE ? CACHE[i] : new Address(i, length - 1);
    }

    /**
     * Length is left out because the value alone fixes it.
     */
    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this == o ? true : (o == null || getClass() != o.getClass()) ? false : sameAs((Address) o);
    }

    public boolean sameAs(Address a) {
        return value == a.value;
    }

    /**
     * Compares level by level from the lowest, with a missing level read as 0, so 3 sorts before
     * 3.5 and 3.5 before 4.
     */
    public int compareAddress(Address a) {
        for (int i = 0; i < 4; i++) {
            int v = getByte(i);
            int w = a.getByte(i);
            
            if (v != w) {
                return v < w ? (-1) : 1;
            }
        }

        return 0;
    }

    /**
     * Dotted decimal, lowest level first; the empty address prints "0".
     */
    public void appendTo(StringBuilder s) {
        if (isEmpty()) {
            s.append("0");
            return;
        }

        for (int i = 0; i < 4; i++) {
            int c = getByte(i);

            if (c == 0) {
                break;
            }

            if (i > 0) {
                s.append('.');
            }

            s.append(c);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        appendTo(s);
        return s.toString();
    }

    @Override
    public int compareTo(Object o) {
        // A non-Address argument throws ClassCastException.
        return compareAddress((Address) o);
    }
}

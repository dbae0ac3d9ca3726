/*
 * Immutable key pairing a module number with an index; equality and hash code both depend on
 * exactly those two ints, so it works as a hash key, and it also implements Marker.
 */
package nl.gallafen.train.loconet;

import nl.gallafen.train.control.Marker;

public class AddressKey implements Marker {
    private final int module;
    private final int index;

    public AddressKey(int module, int index) {
        this.module = module;
        this.index = index;
    }

    public int getModule() {
        return this.module;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination: module 2, index 5 gives (31 * 1 + 2) * 31 + 5 =
        // 1028.
        int result = 1;
        result = 31 * result + this.module;
        result = 31 * result + this.index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && this.getClass() == obj.getClass()) {
            AddressKey other = (AddressKey)obj;
            return this.module == other.module && this.index == other.index;
        } else {
            return false;
        }
    }
}

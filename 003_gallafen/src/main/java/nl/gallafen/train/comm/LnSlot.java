/*
 * Immutable record of one slot: its number and address from AddressMapping, a SlotStatus, an ID
 * and the creation time. The with methods return this when nothing changes and otherwise a new
 * instance, whose timestamp is then the time of that copy rather than of the original.
 */
package nl.gallafen.train.comm;

import nl.gallafen.train.accessory.AddressMapping;
import nl.gallafen.util.Codecs;

/**
 * Mapping of address/decoder ID to slot.
 */
public final class LnSlot extends AddressMapping {

    private final SlotStatus status;
    private final int id;
    private final long timestamp;

    public LnSlot(int n, int addr, SlotStatus status, int id) {
        super(n, addr);
        this.status = status;
        this.id = id;
        this.timestamp = System.currentTimeMillis();
    }

    public SlotStatus getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSlotInUse() {
        return status.isInUse();
    }

    /**
     * Active covers COMMON as well as IN_USE, while isSlotInUse is true for IN_USE only.
     */
    public boolean isSlotActive() {
        return status.isActive();
    }

    /**
     * Same as getNumber.
     */
    public int getSlot() {
        return getNumber();
    }

    /**
     * Same as getTimestamp.
     */
    public long getLastUpdate() {
        return timestamp;
    }

    /**
     * Same as isSlotInUse.
     */
    public boolean isInUse() {
        return isSlotInUse();
    }

    /**
     * A slot that exists: a number above 0 and a known status.
     */
    public boolean isValid() {
        return getNumber() > 0 && status.isKnown();
    }

    public LnSlot withNumber(int n) {
        return n == getNumber() ? this : new LnSlot(n, getAddress(), status, id);
    }

    public LnSlot withStatus(SlotStatus st) {
        return status == st ? this : new LnSlot(getNumber(), getAddress(), st, id);
    }

    public LnSlot withStatusAndId(SlotStatus st, int id) {
        return status == st && this.id == id
                ? this : new LnSlot(getNumber(), getAddress(), st, id);
    }

    public LnSlot withId(int id) {
        return this.id == id ? this : new LnSlot(getNumber(), getAddress(), status, id);
    }

    @Override
    public AddressMapping copyWithAddress(int slot) {
        // The value given here becomes the slot number; the address and the other fields are kept.
        return withNumber(slot);
    }

    @Override
    public String toString() {
        return describe("Slot") + ", status=" + status + Codecs.toHexWithPrefix(id, 2, ", ID=0x");
    }

}

/*
 * Motorola form of SlotArray: it reports the MOTOROLA protocol and creates its slots as
 * MotorolaSignalSlot instances.
 */
package nl.gallafen.train.motorola;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.Slot;
import nl.gallafen.train.accessory.SlotArray;

public final class MotorolaSlotArray extends SlotArray {
    
    public MotorolaSlotArray(int maxRepeat, boolean isIdle) {
        // Hands the superclass an array of maxRepeat empty MotorolaSignalSlot references.
        super(new MotorolaSignalSlot[maxRepeat], isIdle);
    }
    
    protected MotorolaSignalSlot newSlot(int maxRepeat) {
        return new MotorolaSignalSlot(maxRepeat);
    }
    
    @Override
    public Protocol getProtocol() {
        return Protocol.MOTOROLA;
    }

    @Override
    protected Slot createSlot(int maxRepeat) {
        // Delegates to newSlot, which keeps the MotorolaSignalSlot return type.
        return newSlot(maxRepeat);
    }
}

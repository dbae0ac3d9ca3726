package nl.gallafen.train.motorola;

import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.accessory.Slot;

public final class MotorolaSignalSlot extends Slot {
    
    public MotorolaSignalSlot(int maxRepeat) {
        // Each slot holds up to four signals.
        super(maxRepeat, new MotorolaSignal[4]);
    }
    
    protected void updateSlots(MotorolaSignal signal) {
        int size = size();
        for(int i = 0; i < size; i++) {
            MotorolaSignal m = (MotorolaSignal) getSignal(i);
            if (m != null) {
                MotorolaSignal mm = m.mergeWith(signal);
                // mergeWith returns the same instance when nothing changed, so the identity check
                // avoids needless writes.
                if(mm != m) {
                    setSignal(i, mm);
                }
            }
        }
    }
    
    @Override
    public String toString() {
        return "Motorola slot: " + getIndex();
    }

    @Override
    protected void update(Signal m) {
        updateSlots((MotorolaSignal) m);
    }
}

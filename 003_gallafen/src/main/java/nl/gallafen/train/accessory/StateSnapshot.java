/*
 * Remembers a decoder's last uid and counter. update returns true and stores the new pair when
 * either has changed, for example counter 5 to 6 with the same uid, and returns false otherwise.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.train.model.Uid;

class StateSnapshot {
    private Uid lastState;
    private int lastCounter;

    public StateSnapshot(VehicleDecoder decoder) {
        this.lastState = decoder.getUid();
        this.lastCounter = decoder.getCounter();
    }

    public boolean update(VehicleDecoder decoder) {
        Uid state = decoder.getUid();
        int counter = decoder.getCounter();
        if ((lastCounter == counter) && lastState.isEqualTo(state)) {
            return false;
        }
        this.lastCounter = counter;
        this.lastState = state;
        return true;
    }
}

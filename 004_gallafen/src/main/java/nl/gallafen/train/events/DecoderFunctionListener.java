/*
 * Locomotive-level callbacks that a Handler2 receives, one for each kind of change, each carrying
 * the detail of that change. The default onLocoChanged lets implementers skip the catch-all.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.TrainDirection;

public interface DecoderFunctionListener extends Handler2 {

    /**
     * A function-number constant of -1, distinct from any function number of zero or above.
     */
    public static final int NO_FUNCTION = -1;

    void onLocoAssigned(Locomotive2 loco);

    void onLocoReleased(Locomotive2 loco);

    void onLocoSpeedChanged(Locomotive2 loc, float speed);

    /**
     * Direction comes in two forms: this callback carries a raw int, while onLocoDirectionSet
     * carries a TrainDirection.
     */
    void onLocoDirectionChanged(Locomotive2 loc, int direction);

    void onLocoDirectionSet(Locomotive2 loc, TrainDirection direction);

    void onLocoReserved(Locomotive2 loc, BlockReservation reservation);

    void onLocoInfoChanged(Locomotive2 loc, LocomotiveInfoType type);

    void onLocoFunctionChanged(Locomotive2 loc, int function);

    void onLocoUpdated(Locomotive2 loc, LocomotiveProperty2 property, Object value);

    /**
     * Something of the locomotive changed that no other call tells of; nothing by default.
     */
    default void onLocoChanged(Locomotive2 loc) {
    }

}

package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * Tells the listeners that the reservation changed; the value is the reservation held before.
 */
class PointTrackTask extends ItemTask {
    final Locomotive2 loco;
    final BlockReservation value;

    PointTrackTask(Locomotive2 loco, ImmutableSet listeners, BlockReservation value) {
        super(listeners);
        this.loco = loco;
        this.value = value;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoReserved(loco, value);
    }
}

package nl.gallafen.train.loconet;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * Hands the block reservation changes of the locomotives to the Dinamo controller, which links
 * and unlinks the blocks on the bus.
 */
final class VehicleEventHandler extends FunctionListenerAdapter {
    private final LocoNetDecoderController controller;

    VehicleEventHandler(LocoNetDecoderController controller) {
        this.controller = controller;
    }

    @Override
    public void onLocoReservationChanged(LocomotiveRegistry registry, Locomotive2 loco, BlockReservation previous, boolean recheck) {
        this.controller.blocksChanged(loco, previous, recheck);
    }
}

package nl.gallafen.train.loconet;

import nl.gallafen.train.events.VehicleAdapter;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Hands the block property changes of the layout to the Dinamo controller: a change of the
 * electrified (wired) flag relinks the block, the other properties update its signal.
 */
final class LayoutEventHandler extends VehicleAdapter {
    private final LocoNetDecoderController controller;

    LayoutEventHandler(LocoNetDecoderController controller) {
        this.controller = controller;
    }

    @Override
    public void onVehicleUpdated(BlockController blocks, LayoutBlock block, PropertyKey2 property, Object value) {
        if (property == PropertyKey2.ELECTRIFIED) {
            this.controller.blockWiredChanged(block);
        } else {
            this.controller.blockPropertyChanged(block, property, value);
        }
    }
}

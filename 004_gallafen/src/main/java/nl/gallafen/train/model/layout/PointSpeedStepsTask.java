package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * Tells the listeners that the speed steps or their mode changed.
 */
class PointSpeedStepsTask extends ItemTask {
    final Locomotive2 loco;

    PointSpeedStepsTask(Locomotive2 loco, ImmutableSet listeners) {
        super(listeners);
        this.loco = loco;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoReleased(loco);
    }
}

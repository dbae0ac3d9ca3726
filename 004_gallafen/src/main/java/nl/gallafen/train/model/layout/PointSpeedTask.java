package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * Tells the listeners which kind of locomotive information changed.
 */
class PointSpeedTask extends ItemTask {
    final Locomotive2 loco;
    final LocomotiveInfoType value;

    PointSpeedTask(Locomotive2 loco, ImmutableSet listeners, LocomotiveInfoType value) {
        super(listeners);
        this.loco = loco;
        this.value = value;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoInfoChanged(loco, value);
    }
}

package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * Tells the listeners the desired speed that was set.
 */
class PointValueTask extends ItemTask {
    final Locomotive2 loco;
    final float value;

    PointValueTask(Locomotive2 loco, ImmutableSet listeners, float value) {
        super(listeners);
        this.loco = loco;
        this.value = value;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoSpeedChanged(loco, value);
    }
}

package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * Passes on the decoder speed step, through onLocoDirectionChanged.
 */
class PointIndexTask extends ItemTask {
    final Locomotive2 loco;
    final int value;

    PointIndexTask(Locomotive2 loco, ImmutableSet listeners, int value) {
        super(listeners);
        this.loco = loco;
        this.value = value;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoDirectionChanged(loco, value);
    }
}

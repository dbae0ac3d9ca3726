package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * The function number is the one that changed, or -1 when the whole function set was replaced.
 */
class PointIndexChangedTask extends ItemTask {
    final Locomotive2 loco;
    final int value;

    PointIndexChangedTask(Locomotive2 loco, ImmutableSet listeners, int value) {
        super(listeners);
        this.loco = loco;
        this.value = value;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoFunctionChanged(loco, value);
    }
}

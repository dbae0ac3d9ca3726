package nl.gallafen.train.model.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Locomotive2;

/**
 * Tells the listeners the direction that was set.
 */
class PointDirectionTask extends ItemTask {
    final Locomotive2 loco;
    final TrainDirection value;

    PointDirectionTask(Locomotive2 loco, ImmutableSet listeners, TrainDirection value) {
        super(listeners);
        this.loco = loco;
        this.value = value;
    }

    @Override
    protected void handle(Object item) {
        ((DecoderFunctionListener) item).onLocoDirectionSet(loco, value);
    }
}

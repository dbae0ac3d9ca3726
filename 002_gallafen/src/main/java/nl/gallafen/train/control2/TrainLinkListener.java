/*
 * Passes axle events to the block linker: a flag queues a comparison of the train's current
 * reservation with the passed one, and an attach makes the linker forget the train's recorded
 * block.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.events.AxleAdapter;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRoster;

/**
 * Forwards train path changes and removals to the block linker.
 */
class TrainLinkListener extends AxleAdapter
{
    final BlockLinker pathChanged;
    final DinamoController turnouts;

    TrainLinkListener(DinamoController turnouts, BlockLinker pathChanged)
    {
        this.turnouts = turnouts;
        this.pathChanged = pathChanged;
    }

    @Override
    public void onAxleFlag(TrainRoster controller, Train2 train, LayoutBlockReservation blocks, boolean enter)
    {
        pathChanged.onPathChanged(train, blocks, enter);
    }

    @Override
    public void onAxleAttach(TrainRoster controller, Train2 train)
    {
        // Only forgets the recorded block; no command reaches the controller here.
        pathChanged.unlinkTrain(train);
    }
}

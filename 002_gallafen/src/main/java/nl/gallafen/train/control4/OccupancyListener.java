/*
 * Passes train events on blocks to the owning Station2. Moves, locked-property events and starts
 * lead to block updates only while the station's threshold is positive, but a reset always removes
 * the block.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.TrainEndpointSet;

class OccupancyListener extends TrainEventAdapter {

    /**
     * The owner.
     */
    final Station2 station;

    /**
     * Constructor.
     *
     * @param owner The owner.
     */
    OccupancyListener(Station2 owner) {
        super();
        this.station = owner;
    }

    @Override
    public void onTrainMove(Block2 source, ActiveTrainSet trains) {
        Station2 current;
        // The threshold is read once and passed to updateBlocks; zero or below turns move handling
        // off.
        int threshold = (current = this.station).getThreshold();
        if (threshold > 0) {
            StationBlock block =
                current.getBlocks().getBlockByStation(source);

            // Updates only for a platform-checking station block whose busy flag would change, for
            // example an idle train bag meeting a busy incoming set.
            if ((block != null) &&
                block.checksPlatform() &&
                (source.getTrainBag().isBusy() != trains.isBusy()))
            {
                current.updateBlocks(threshold);
            }
        }
    }

    @Override
    public void onTrainEvent(Block2 block, ElementProperty property, Object event) {
        if (property.isLocked()) {
            Station2 current;
            int threshold = (current = this.station).getThreshold();
            if (threshold > 0) {
                current.updateBlocks(threshold);
            }
        }
    }

    @Override
    public void onTrainStart(Block2 source, TrainEndpointSet endPoints) {
        if (!endPoints.isEmpty()) {
            Station2 current;
            // Finishes the block only when a start with endpoints leaves it with an empty
            // position.
            if ((current = this.station).getThreshold() > 0 &&
                source.getPosition().isEmpty()) {
                current.finishBlock(source);
            }
        }
    }

    @Override
    public void onTrainReset(Block2 source) {
        // Unlike the other handlers, removal ignores the threshold.
        this.station.removeBlock(source);
    }

}

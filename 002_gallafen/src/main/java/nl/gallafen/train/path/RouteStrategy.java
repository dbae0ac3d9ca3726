package nl.gallafen.train.path;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.control4.LaneState;

public interface RouteStrategy {

    /**
     * Called to see if the strategy is applicable.
     * 
     * @return if the strategy can work.
     */
    boolean hasTarget();
    
    LaneState select(Turnout block);

    WaitingChance chanceFor(Turnout block);

    /**
     * Called when a block is freed.
     */
    void onBlockFreed(Turnout block);

    void onStart();
}

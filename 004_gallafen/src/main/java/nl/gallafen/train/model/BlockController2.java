package nl.gallafen.train.model;

import nl.gallafen.train.events.BlockListener;
import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.layout.RouteEventListener;

/**
 * Track item with station type, station blocks and listeners.
 */
public interface BlockController2 extends TrackItem {

    /**
     * Route events and block events use separate listener lists.
     */
    void addListener(
        RouteEventListener pListener);

    void setName(String name);

    void setDescription(String description);

    void setComment(String comment);

    StationType getStationType();

    void setType(StationType aType);


    /**
     * Station blocks of this track item, replaced as a whole.
     */
    StationBlockRefs getStationBlocks();

    void setStationBlocks(StationBlockRefs aBlocks);



    void addListener(BlockListener pListener);

    void removeListener(BlockListener pListener);

    /**
     * Station events go to the handlers given here, such as station listeners.
     */
    void addListener(Handler2 pListener);

    void removeListener(Handler2 pListener);
}

/*
 * Makes the station manager create Station objects; createStation passes the id, address and
 * station type to each new station unchanged.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationType;

public class SwitchFactory extends StationManager
{
    public SwitchFactory(final TrainView view)
    {
        super(view);
    }

    @Override
    public BlockController2 createStation(final String id,
                                  final String address, final StationType station)
    {
        return new Station(id, address, station);
    }
}

/*
 * Makes the track route registry create FlagElement sequences; createSequence passes the id, the
 * address and the override and movement flags to each new element unchanged.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.layout.TrackRouteRegistry;

public class ConnectionFactory extends TrackRouteRegistry
{
    public ConnectionFactory(final TrainView view)
    {
        super(view);
    }

    @Override
    public ActionSequence createSequence(
            final String id, final String address, final boolean override, final boolean movement)
    {
        return new FlagElement(id, address, override, movement);
    }
}

/*
 * Gives the vehicle registry its concrete vehicle type: createVehicle builds a TrainVehicle from
 * the id, address, purpose and decoder flag, passed in that order.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.layout.VehicleRegistry;

public class BlockFactory extends VehicleRegistry
{

    public BlockFactory(final TrainView view)
    {
        super(view);
    }

    @Override
    public Vehicle createVehicle(
            final String id, final String address,
            final TrainPurpose scale, final boolean decoder)
    {
        return new TrainVehicle(id, address, scale, decoder);
    }
}

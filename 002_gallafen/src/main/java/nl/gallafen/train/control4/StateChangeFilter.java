/*
 * Car that invalidates itself when its decoder, address or interface changes outside
 * initialisation, then lets the base class apply every change as usual.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarType;

public final class StateChangeFilter extends Car
{
    public StateChangeFilter (String name, String address, CarType type,
            boolean defaultUnit)
    {
        super (name, address, type, defaultUnit);
    }

    @Override
    protected void applyStatus (CarProperty property, Object value)
    {
        // Changes to the decoder, address or interface invalidate the car.
        if (!isInitializing ())
        {
            switch (property)
            {
            case DECODER:
            case ADDRESS:
            case INTERFACE:
                invalidate ();
                break;
            default:
            }
        }

        // Runs for every property, including changes that just invalidated the car and changes
        // made during initialisation.
        super.applyStatus (property, value);
    }
}

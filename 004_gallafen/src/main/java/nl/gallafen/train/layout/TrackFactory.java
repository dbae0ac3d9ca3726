/*
 * Makes the locomotive scheduler create Accessory2 objects from the name, description, type,
 * active flag and direction.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;

public class TrackFactory extends LocomotiveScheduler
{

    public TrackFactory(final TrainView view)
    {
        // The scheduler receives null as its second argument, next to the view.
        super(view, null);
    }

    @Override
    public Locomotive2 createLocomotive(final String name, final String description,
                                        final LocomotiveType type,
                                        final boolean active, final TrainDirection direction)
    {
        return new Accessory2(name, description, type, active, direction);
    }
}

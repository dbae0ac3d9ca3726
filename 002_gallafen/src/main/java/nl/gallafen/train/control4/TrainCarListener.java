/*
 * Forwards each turnout reported to onHead to its car's routeTo, which adds that turnout to the
 * car's lane set.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.Turnout;

class TrainCarListener extends HeadAdapter<Turnout>
{

    final TrainCar car;

    TrainCarListener(TrainCar car)
    {
        super();
        this.car = car;
    }

    @Override
    public void onHead(Turnout turnout)
    {
        car.routeTo(turnout);
    }

}

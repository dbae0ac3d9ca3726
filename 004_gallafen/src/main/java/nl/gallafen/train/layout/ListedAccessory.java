package nl.gallafen.train.layout;

import java.util.List;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.LayoutCar;

public final class ListedAccessory extends VehicleAddressControl
{
    public ListedAccessory(final LocomotiveListener listener, final Slot iface)
    {
        // The listener argument is not used.
        super(iface, 40);
    }

    /**
     * Cars are kept under their address, as locomotives are in BlockListener2.
     */
    synchronized void attachCar(final LayoutCar car)
    {
        addTrainAt(car, car.getCurrentStep());
    }

    synchronized void removeCar(final LayoutCar car)
    {
        removeTrainAt(car, car.getCurrentStep());
    }

    /**
     * Must be called with the address the car was kept under and its new one.
     */
    void moveTo(final int srcKey, final int dstKey, final LayoutCar car)
    {
        moveTrain(srcKey, dstKey, car);
    }

    /**
     * Only the cars whose slot is this accessory's are attached.
     */
    void attachAll(final List cars)
    {
        for (LayoutCar car : (List<LayoutCar>) cars)
        {
            if (car.getInterface() == getVehicle())
            {
                attachCar(car);
            }
        }
    }

    void reset()
    {
        clearAddresses();
    }

}

/*
 * Creates cars from a name, description, car type and active flag.
 */
package nl.gallafen.train.model;

public interface VehicleFactory
        extends NamedList, SpeedDeviceListener {

    ControlledVehicle createCar(String name, String description, CarType carType, boolean isActive);
}

package nl.gallafen.train.control4;

/**
 * An occupant of a lane, as a lane's Route hands them out: a reserved place stands for itself
 * (CarPosition), a placed car for its own (ControlledVehicle).
 */
public interface Occupant
{
}

package nl.gallafen.train.model;

/**
 * The kinds of vehicle: settings such as the speed layout and the function table are kept per
 * kind.
 */
public enum VehicleKind {
    LOCOMOTIVE,
    WAGON,
    CAR
}

package nl.gallafen.train.model;

/**
 * The speed tables an editor can show for a vehicle: the one for driving forward and the one for
 * driving backward.
 */
public enum SpeedField {
    FORWARD,
    BACKWARD
}

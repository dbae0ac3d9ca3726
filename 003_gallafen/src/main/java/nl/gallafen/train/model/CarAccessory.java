package nl.gallafen.train.model;

/**
 * An accessory carried by a car, such as a light or a sound.
 */
public interface CarAccessory {
}

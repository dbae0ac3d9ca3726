package nl.gallafen.train.model;

/**
 * A wagon of the rolling stock: a car that runs in a train, registered when active and carrying
 * an image of its own.
 */
public interface Accessories extends Accessory2 {
}

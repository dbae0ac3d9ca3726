package nl.gallafen.train.model;

/**
 * An accessory that shows one aspect out of a group of numbered aspects.
 */
public interface AspectGroup {
}

package nl.gallafen.train.model;

/**
 * A rail vehicle of a consist that is not driven by a decoder of its own, such as a wagon or a
 * coach.
 */
public interface Carriage extends Item2 {
}

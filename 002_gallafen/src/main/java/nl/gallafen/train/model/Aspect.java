package nl.gallafen.train.model;

/**
 * The aspect of a signal drawn as a shape rather than by lamps.
 */
public interface Aspect extends Signal3 {
}

package nl.gallafen.train.model;

/**
 * The aspect of a signal as a drawing takes it, drawn as a shape or by lamps.
 */
public interface Aspect extends Signal3 {
}

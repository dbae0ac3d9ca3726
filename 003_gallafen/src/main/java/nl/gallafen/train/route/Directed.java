package nl.gallafen.train.route;

/**
 * Something that a view can give a drawing direction.
 */
public interface Directed {
}

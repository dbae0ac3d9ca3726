package nl.gallafen.train.route;

/**
 * Marks a shift table drawn by a view.
 */
public interface ShiftFlag {
}

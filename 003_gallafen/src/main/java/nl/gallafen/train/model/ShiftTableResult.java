package nl.gallafen.train.model;

/**
 * The result of setting a shift table.
 */
public interface ShiftTableResult {
}

package nl.gallafen.train.model;

/**
 * A shift table of the layout.
 */
public interface ShiftTable {
}

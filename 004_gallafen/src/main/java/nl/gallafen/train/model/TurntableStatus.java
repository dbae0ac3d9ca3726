package nl.gallafen.train.model;

/**
 * Status of a turntable model, as returned by its getStatus. Statuses are ordered among
 * themselves: a list of models sorts by status first, then by name.
 */
public interface TurntableStatus extends Comparable<TurntableStatus> {
}

package nl.gallafen.train.model;

/**
 * A change of a vehicle's status, as a vehicle tells it to its StatusListeners. No kind of change
 * is named yet.
 */
public enum StatusChange {
}

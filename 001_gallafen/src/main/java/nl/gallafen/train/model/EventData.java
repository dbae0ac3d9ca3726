package nl.gallafen.train.model;

/**
 * A property of an event, passed as the key of keyed events.
 */
public interface EventData extends StationEvent {
}

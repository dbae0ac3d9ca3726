package nl.gallafen.train.model;

/**
 * A property of a report, passed as the key of keyed events.
 */
public interface ReportData extends TrackUpdate {
}

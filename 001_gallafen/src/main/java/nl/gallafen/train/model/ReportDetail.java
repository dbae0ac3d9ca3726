package nl.gallafen.train.model;

/**
 * A property of the accessories of a report, passed as the key of keyed events.
 */
public interface ReportDetail extends PropertyKind {
}

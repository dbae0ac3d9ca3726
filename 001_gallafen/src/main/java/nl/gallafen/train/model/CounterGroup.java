package nl.gallafen.train.model;

/**
 * A group of counters that accessories are attached to.
 */
public interface CounterGroup {
}

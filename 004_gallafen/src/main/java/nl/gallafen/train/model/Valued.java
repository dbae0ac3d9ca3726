/*
 * Type that yields a single int through value().
 */
package nl.gallafen.train.model;

public interface Valued {
    int value();
}

/*
 * Adds to StateFlags a single query for whether the item is enabled.
 */
package nl.gallafen.train.model;

public interface Enabled extends StateFlags {

    boolean isEnabled();

}

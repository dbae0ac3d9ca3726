/*
 * Supplies an element for a zero-based index; ImmutableList.ofIndexed reads it once per index from
 * 0 upwards.
 */
package nl.gallafen.common;

public interface ElementSource {
    Object elementAt(final int index);
}

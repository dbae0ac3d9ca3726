/*
 * Declares acceptance and blankness checks, wrapping a value into a list, an empty value, and
 * merging updates with existing values.
 */
package nl.gallafen.swing.table;

import java.util.List;

import nl.gallafen.util.ImmutableList;

public interface ValueAdapter {
    boolean canAccept( Object obj );

    boolean isBlank( Object obj );

    ImmutableList wrap( Object obj );

    Object getEmptyValue();

    Object merge( Object updated, List<Object> existing );
}

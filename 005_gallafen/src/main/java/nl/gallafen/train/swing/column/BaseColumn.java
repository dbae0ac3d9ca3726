/*
 * Gives every column a header name, passed on to Column, and a fixed list of allowed types.
 * accepts tests a StateFlags value against that list by membership. The single-value constructors
 * wrap their argument in a one-element ImmutableList.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.StateFlags;

public abstract class BaseColumn extends Column {

    /**
     * Set once in the constructor and only read by accepts.
     */
    private final ImmutableList allowedTypes;

    public BaseColumn( String name, StateFlags type ) {
        this( name, ImmutableList.of( type ) );
    }

    /**
     * Shorthand for a column that shows exactly one property of its rows.
     */
    public BaseColumn( String name, Object property ) {
        this( name, ImmutableList.of( property ) );
    }

    public BaseColumn( String name, ImmutableList allowedTypes ) {
        super( name );
        this.allowedTypes = allowedTypes;
    }

    public boolean accepts( StateFlags type ) {
        return allowedTypes.contains( type );
    }
}

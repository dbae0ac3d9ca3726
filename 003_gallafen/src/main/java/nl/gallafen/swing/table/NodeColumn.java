/*
 * Column definition for tables whose rows are Node objects: the Object-typed getValue, setValue
 * and getScope cast each row to Node and pass it to node-specific methods, which subclasses shape
 * by overriding defaultValue and updateValue.
 */
package nl.gallafen.swing.table;

public class NodeColumn extends ColumnDefinition {

    public NodeColumn( final String name ) {
        super( name );
    }

    public final Scope getScope( final Node row ) {
        return Scope.ROW;
    }

    @Override
    public Class<?> getValueClass() {
        return Node.class;
    }

    /**
     * Returning this column is a sentinel for no value, so getNodeValue shows the node itself
     * instead.
     */
    protected Object defaultValue( final Object value ) {
        return this; // marks that no value is provided
    }

    public final Object getNodeValue( final Node row ) {
        final Object value = defaultValue( row.getValue() );
        // fall back to the node itself
        if( value == this )
            return row;
        return value;
    }

    protected Object updateValue( final Object wrapper, final Object update ) {
        return null;
    }

    /**
     * A null from updateValue rejects the edit and leaves the node untouched; otherwise the result
     * replaces the node's value and the node is returned.
     */
    public final Node setNodeValue( final Node row, final Object update ) {
        Object value = updateValue( row.getValue(), update );
        if( value != null ) {
            row.setValue( value );
            return row;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Invalid";
    }

    @Override
    public Scope getScope( final Object row ) {
        return getScope( (Node) row );
    }

    @Override
    public Object setValue( final Object row, final Object value ) {
        return setNodeValue( (Node) row, value );
    }

    @Override
    public Object getValue( final Object row ) {
        return getNodeValue( (Node) row );
    }
}

/*
 * Shows an Item row's name as a String cell and sorts rows by it. The one-argument constructor
 * uses the localized item.name text as the header. The restriction goes to BaseColumn as the
 * allowed type.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Item;

public final class NameColumn extends BaseColumn {

    public NameColumn( Attribute restriction ) {
        this( Messages.get( "item.name" ), restriction );
    }

    public NameColumn( String name, Attribute restriction ) {
        super( name, restriction );
    }

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    /**
     * Has no null check, so the row must be non-null.
     */
    public Object extractName( Item object ) {
        return object.getName();
    }

    @Override
    public Comparator<Item> getComparator() {
        // Each row's getName is called, so both rows must be non-null. The comparison itself goes
        // to AlphanumericComparator.INGORE_CASE.
        return ( i1, i2 ) -> AlphanumericComparator.INGORE_CASE.compare( i1.getName(), i2.getName() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractName( (Item) object );
    }
}

/*
 * Shows an Item row's description as a String cell and sorts rows by it. The one-argument
 * constructor uses the localized item.description text as the header. The restriction goes to
 * BaseColumn as the allowed type.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Item;

public final class DescriptionColumn extends BaseColumn {

    public DescriptionColumn( Attribute restriction ) {
        this( Messages.get( "item.description" ), restriction );
    }

    public DescriptionColumn( String name, Attribute restriction ) {
        super( name, restriction );
    }

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    /**
     * Has no null check, so the row must be non-null.
     */
    public Object extractDescription( Item object ) {
        return object.getDescription();
    }

    @Override
    public Comparator<Item> getComparator() {
        // Each row's getDescription is called, so both rows must be non-null. The comparison
        // itself goes to AlphanumericComparator.INGORE_CASE.
        return ( i1, i2 ) -> AlphanumericComparator.INGORE_CASE.compare( i1.getDescription(), i2.getDescription() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractDescription( (Item) object );
    }
}

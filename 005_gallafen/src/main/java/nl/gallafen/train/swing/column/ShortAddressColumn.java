/*
 * Returns the TrackElement row itself as the cell value, under AddressProperty.ADDRESS with the
 * localized interface.address.short header and Address as the value class. Rows sort by address
 * first and then by sort key.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressProperty;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Ordering;

public final class ShortAddressColumn extends BaseColumn {

    public ShortAddressColumn() {
        super( Messages.get( "interface.address.short" ), AddressProperty.ADDRESS );
    }

    @Override
    public Class<?> getValueClass() {
        return Address.class;
    }

    public Object extractValue( TrackElement context ) {
        return context;
    }

    @Override
    public Comparator<TrackElement> getComparator() {
        return ( bc1, bc2 ) -> {
            // Address.compare decides first. Only a result of 0 lets Ordering.compare on
            // getSortKey break the tie, so two rows at the same address are still ordered by their
            // sort keys.
            int c = Address.compare( bc1.getAddress(), bc2.getAddress() );
            return c == 0 ? Ordering.compare( bc1.getSortKey(), bc2.getSortKey() ) : c;
        };

    }

    @Override
    public Object getValue( Object object ) {
        return extractValue( (TrackElement) object );
    }
}

/*
 * Returns the AddressListHolder row itself as the cell value, with AddressList as the value class.
 * It uses the same localized interface.address.short header as the single-address column, and the
 * caller's attribute is the allowed type. Rows sort by address list first and then by sort key.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.AddressListHolder;
import nl.gallafen.train.model.Ordering;

public final class ShortAddressListColumn extends BaseColumn {

    public ShortAddressListColumn( Attribute type ) {
        super( Messages.get( "interface.address.short" ), type );
    }

    @Override
    public Class<?> getValueClass() {
        return AddressList.class;
    }

    public Object extractValue( AddressListHolder context ) {
        return context;
    }

    @Override
    public Comparator<AddressListHolder> getComparator() {
        return ( holder1, holder2 ) -> {
            // AddressList.compare decides first. Only when it returns 0 does Ordering.compare on
            // each holder's getSortKey settle the order, so holders with equal lists are still
            // ranked.
            int c = AddressList.compare( holder1.getAddressList(), holder2.getAddressList() );
            return c == 0 ? Ordering.compare( holder1.getSortKey(), holder2.getSortKey() ) : c;
        };
    }

    @Override
    public Object getValue( Object object ) {
        return extractValue( (AddressListHolder) object );
    }
}

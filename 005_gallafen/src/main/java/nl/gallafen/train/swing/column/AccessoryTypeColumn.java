/*
 * Shows a TrackElement row in a table column whose declared value class is ElementType, with the
 * whole row as the cell value. getValue casts the untyped row and forwards it to extractValue.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.TrackElement;

public final class AccessoryTypeColumn extends BaseColumn {

    public AccessoryTypeColumn( Attribute attribute ) {
        super( Messages.get( "accessory.type" ), attribute );
    }

    @Override
    public Class<?> getValueClass() {
        return ElementType.class;
    }

    public Object extractValue( TrackElement context ) {
        return context;
    }

    @Override
    public Comparator<TrackElement> getComparator() {
        // Calls getMeasurementType on both rows without a null check, so sorting needs non-null
        // rows and orders them by that value's compareTo.
        return ( bc1, bc2 ) -> bc1.getMeasurementType().compareTo( bc2.getMeasurementType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractValue( (TrackElement) object );
    }
}

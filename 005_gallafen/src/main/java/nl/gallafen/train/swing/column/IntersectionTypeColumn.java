/*
 * Shows an Intersection row's getIntersectionType value as an IntersectionType cell, under
 * IntersectionProperty.TYPE. getValue casts the row and forwards it to extractType, which maps a
 * null row to IntersectionType.OTHER.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionProperty;
import nl.gallafen.train.model.IntersectionType;

public final class IntersectionTypeColumn extends BaseColumn {

    public IntersectionTypeColumn() {
        super( Messages.get( "intersection.type" ), IntersectionProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return IntersectionType.class;
    }

    public Object extractType( Intersection object ) {
        return object != null ? object.getIntersectionType() : IntersectionType.OTHER;
    }

    @Override
    public Comparator<Intersection> getComparator() {
        // Reads the type from both rows directly, so sorting needs non-null rows and follows
        // IntersectionType's compareTo.
        return ( i1, i2 ) -> i1.getIntersectionType().compareTo( i2.getIntersectionType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Intersection) object );
    }
}

/*
 * Uses a one-space header over Padding rows. Each row's PaddingType serves as both the cell value
 * and the sort key. getValue casts the untyped row and forwards it to extractType.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Padding;
import nl.gallafen.train.model.PaddingType;

public final class PaddingColumn extends BaseColumn {

    public PaddingColumn(Attribute attribute) {
        super( " ", attribute );
    }

    @Override
    public Class<?> getValueClass() {
        return PaddingType.class;
    }

    /**
     * Has no null fallback, so the row must be non-null.
     */
    public PaddingType extractType( Padding object ) {
        return object.getPaddingType();
    }

    @Override
    public Comparator<Padding> getComparator() {
        return ( pl, pr ) -> pl.getPaddingType().compareTo( pr.getPaddingType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Padding) object );
    }
}

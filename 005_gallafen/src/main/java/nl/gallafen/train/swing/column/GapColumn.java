/*
 * Uses a one-space header over LabelContext rows. Each row's LabelType serves as both the cell
 * value and the sort key. getValue casts the untyped row and forwards it to extractType.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.LabelContext;
import nl.gallafen.train.model.LabelType;

public final class GapColumn extends BaseColumn {

    public GapColumn( Attribute type ) {
        super( " ", type );
    }

    @Override
    public Class<?> getValueClass() {
        return LabelType.class;
    }

    /**
     * Has no null fallback, so the row must be non-null.
     */
    public LabelType extractType( LabelContext object ) {
        return object.getLabelType();
    }

    @Override
    public Comparator<LabelContext> getComparator() {
        return ( pl, pr ) -> pl.getLabelType().compareTo( pr.getLabelType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (LabelContext) object );
    }
}

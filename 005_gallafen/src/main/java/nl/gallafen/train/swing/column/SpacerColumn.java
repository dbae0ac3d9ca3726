package nl.gallafen.train.swing.column;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Spacer;

/**
 * Blank filler column; it accepts no attribute, so accepts always returns false.
 */
public class SpacerColumn extends BaseColumn {

    public SpacerColumn() {
        super( "   ", ImmutableList.of() );
    }

    @Override
    public Class<?> getValueClass() {
        return Spacer.class;
    }

    /**
     * The spacer itself is the cell value, for its renderer.
     */
    public Object extractValue( Spacer object ) {
        return object;
    }

    @Override
    public Object getValue( Object object ) {
        return extractValue( (Spacer) object );
    }
}

/*
 * Adds a three-space header column with an empty allowed-type list. The cell value is the
 * ActionSequence row itself, and no comparator is defined.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.ActionSequence;

public class SpacerColumn extends BaseColumn {

    public SpacerColumn() {
        super( "   ", ImmutableList.of() );
    }

    @Override
    public Class<?> getValueClass() {
        return ActionSequence.class;
    }

    public Object extractValue( ActionSequence object ) {
        return object;
    }

    @Override
    public Object getValue( Object object ) {
        return extractValue( (ActionSequence) object );
    }
}

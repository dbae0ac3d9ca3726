/*
 * Shows an Accessory row's getBoosterType value as a BoosterType cell, under BoosterProperty.TYPE.
 * getValue casts the row and forwards it to extractType, which maps a null row to
 * BoosterType.OTHER.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.BoosterProperty;
import nl.gallafen.train.model.BoosterType;

public final class BoosterTypeColumn extends BaseColumn {

    public BoosterTypeColumn() {
        super( Messages.get( "booster.type" ), BoosterProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return BoosterType.class;
    }

    public Object extractType( Accessory object ) {
        return object != null ? object.getBoosterType() : BoosterType.OTHER;
    }

    @Override
    public Comparator<Accessory> getComparator() {
        // Reads getBoosterType from both rows directly, so sorting needs non-null rows and follows
        // BoosterType's compareTo.
        return ( b1, b2 ) -> b1.getBoosterType().compareTo( b2.getBoosterType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Accessory) object );
    }
}

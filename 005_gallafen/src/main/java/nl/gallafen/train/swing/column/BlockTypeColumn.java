/*
 * Shows a Block2 row's getType2 value as a BlockType cell, under ElementProperty.TYPE with the
 * localized block.type header. getValue casts the row and forwards it to extractType.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.BlockType;

public final class BlockTypeColumn extends BaseColumn {

    public BlockTypeColumn() {
        super( Messages.get( "block.type" ), ElementProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return BlockType.class;
    }

    /**
     * A null block shows as BlockType.NONE rather than failing.
     */
    public Object extractType( Block2 object ) {
        return object != null ? object.getType2() : BlockType.NONE;
    }

    @Override
    public Comparator<Block2> getComparator() {
        // Calls getType2 on both rows directly, so sorting needs non-null rows and orders them by
        // BlockType's compareTo.
        return ( b1, b2 ) -> b1.getType2().compareTo( b2.getType2() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Block2) object );
    }
}

package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Strings;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BlockContext;

/**
 * Column showing the accessory type of a block context, restricted to the attribute given at
 * construction.
 */
public final class AccessoryTypeColumn extends BaseColumn {

    public AccessoryTypeColumn( Attribute attribute ) {
        super( Strings.get( "accessory.type" ), attribute );
    }

    @Override
    public Class<?> getColumnClass() {
        return ElementType.class;
    }

    /**
     * Returns the context itself, so the renderer gets more than the type alone.
     */
    public Object extractValue( BlockContext context ) {
        return context;
    }

    @Override
    public Comparator<BlockContext> getComparator() {
        // Unlike getValue, this comparator does not guard against a null context or accessory
        // type.
        return ( bc1, bc2 ) -> bc1.getAccessoryType().compareTo( bc2.getAccessoryType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractValue( (BlockContext) object );
    }
}

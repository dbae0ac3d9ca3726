/*
 * Shows the ItemType of the item held by each ItemEntry row, under ItemProperty.CONDITION with the
 * localized item.type header. A null entry shows as ItemType.NONE.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.ItemEntry;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.ItemType;

public final class ItemTypeColumn extends BaseColumn {

    public ItemTypeColumn() {
        super( Messages.get( "item.type" ), ItemProperty.CONDITION );
    }

    @Override
    public Class<?> getValueClass() {
        return ItemType.class;
    }

    public ItemType extractType( ItemEntry object ) {
        // Only the entry is checked for null. getItem's result is used directly, so each non-null
        // entry must hold an item.
        return object != null ? object.getItem().getItemType() : ItemType.NONE;
    }

    @Override
    public Comparator<ItemEntry> getComparator() {
        // Goes through getItem on both entries, so sorting needs non-null entries that hold items,
        // ordered by ItemType's compareTo.
        return ( e1, e2 ) -> e1.getItem().getItemType().compareTo( e2.getItem().getItemType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (ItemEntry) object );
    }
}

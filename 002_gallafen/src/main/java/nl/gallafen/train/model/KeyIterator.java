/*
 * Adapts iteration over PositionedRef entries so that each step yields the entry's referenced
 * item, through map and keyOf.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.MappingIterator;
import nl.gallafen.util.ResourceItem;

class KeyIterator extends MappingIterator {

    final ItemList owner;


    KeyIterator(ItemList owner, Iterable items) {
        super(items);
        this.owner = owner;
    }


    public ResourceItem keyOf(PositionedRef item) {
        return item.getRef();
    }


    @Override
    public Object map(Object item) {
        return keyOf((PositionedRef) item);
    }
}

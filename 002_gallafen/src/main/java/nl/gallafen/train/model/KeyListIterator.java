/*
 * Applies the same mapping as the forward iterator, but over a List walked by
 * ReverseMappingIterator, so reverseIterator yields referenced items from the last entry to the
 * first.
 */
package nl.gallafen.train.model;

import java.util.List;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ReverseMappingIterator;

class KeyListIterator extends ReverseMappingIterator {

    final ItemList owner;


    KeyListIterator(ItemList owner, List items) {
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

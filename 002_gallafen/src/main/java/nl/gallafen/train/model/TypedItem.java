package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Combination of object type reference and delay.
 */
public abstract class TypedItem extends ReferencedDelay {

    /**
     * Inits the item and delay.
     *
     * @param item the item
     * @param delay the delay
     */
    protected TypedItem(ResourceItem item, int delay) {
        super(item, delay);
    }

    /**
     * @return the object type.
     */
    public abstract ObjectType getType();

    /**
     * @return the name of the item the command refers to, or null when it refers to none.
     */
    public String getName() {
        final ResourceItem item = getRef();
        return item != null ? item.getName() : null;
    }

    @Override
    public final Marker getBinding() {
        // Typed items have no binding key; callers must expect null.
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality needs the exact same class and the shared parent comparison.
        return this == obj ? true : obj == null || getClass() != obj.getClass() ? false : super.sameAs((TypedItem)obj);
    }

}

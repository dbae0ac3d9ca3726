package nl.gallafen.train.model;

/**
 * A change of a layout element: its type, the element, and the part of it that changed, such as
 * the connection sides of a relay or the type of a signal.
 */
public final class ItemChange {

    private final ElementType type;
    private final Object item;
    private final Object subtype;

    public ItemChange(ElementType type, Object item, Object subtype) {
        this.type = type;
        this.item = item;
        this.subtype = subtype;
    }

    /** @return the type of the element changed */
    public ElementType getType() {
        return type;
    }

    /** @return the element changed */
    public Object getItem() {
        return item;
    }

    /** @return the part of the element that changed, or {@code null} */
    public Object getSubtype() {
        return subtype;
    }
}

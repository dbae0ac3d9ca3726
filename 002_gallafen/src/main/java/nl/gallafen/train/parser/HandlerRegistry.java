package nl.gallafen.train.parser;

import java.util.function.BiFunction;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ImmutableList;

/**
 * Keeps the track elements of one accessories element by name. An element referred to before its
 * own element (a relay or aspect named by a mapping) is created of the type the reference asks
 * for, as a placeholder that the element itself later fills in.
 */
public final class HandlerRegistry extends ItemCache<TrackElement> {

    /** Creates a missing element from its type and name. */
    private final BiFunction<ElementType, String, TrackElement> factory;

    /** The type asked for by the reference being resolved. */
    private ElementType type;

    public HandlerRegistry(final BiFunction<ElementType, String, TrackElement> factory) {
        super(null);
        this.factory = factory;
    }

    /**
     * Makes room for the given number of elements.
     * @param count the expected number of elements
     */
    public void setCount(final int count) {
        reserve(count);
    }

    /**
     * @return the element last added or looked up, or null
     */
    public TrackElement getCurrent() {
        return first();
    }

    /**
     * Gets the element of the given name, creating a placeholder when unknown.
     * @param name the element name
     * @return the element
     */
    public TrackElement getByName(final String name) {
        return getOrCreate(name);
    }

    /**
     * Gets the element of the given name, creating it of the given type when unknown. The type is
     * set before the lookup, since the lookup may create the element.
     * @param type the type the reference asks for
     * @param name the element name
     * @return the element
     */
    public TrackElement lookup(final ElementType type, final String name) {
        this.type = type;
        return getOrCreate(name);
    }

    @Override
    protected TrackElement create(final String name) {
        return factory.apply(type, name);
    }

    /**
     * @return the elements in the order they were first met
     */
    public ImmutableList getAccessories() {
        return toList();
    }
}

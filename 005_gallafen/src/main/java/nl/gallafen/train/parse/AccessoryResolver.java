package nl.gallafen.train.parse;

import java.util.function.BiFunction;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Labelled;

/**
 * Resolves accessories by name, building new ones through a factory that is
 * called with the requested {@link ElementType} and the name.
 */
public final class AccessoryResolver extends LabelResolver {

    private final BiFunction factory;
    /**
     * The requested type is held here between create and the factory call, which makes a single
     * resolver unsuitable for concurrent use.
     */
    private ElementType kind = ElementType.UNKNOWN;

    public AccessoryResolver(BiFunction aFactory) {
        super(null);
        factory = aFactory;
    }

    /**
     * Stores the type before resolving, because createItem has only the name and reads the type
     * from this field when a new accessory must be built.
     */
    public final TrackElement create(ElementType type, String name) {
        kind = type;
        return (TrackElement) resolve(name);
    }

    protected final TrackElement createAccessory(String name) {
        TrackElement accessory = (TrackElement) factory.apply(kind, name);
        assert accessory != null;
        // The factory must return a non-null accessory of exactly the requested type, which is
        // checked only when assertions are enabled.
        assert accessory.getMeasurementType() == kind;
        return accessory;
    }

    @Override
    protected Labelled createItem(String name) {
        return createAccessory(name);
    }
}

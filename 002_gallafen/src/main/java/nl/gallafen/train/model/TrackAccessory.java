package nl.gallafen.train.model;

/**
 * An accessory attached to a track element.
 */
public abstract class TrackAccessory extends ReferencedDelay<TrackElement> {
    private final ElementType definition;

    public TrackAccessory(TrackElement host, ElementType definition, int deciSec) {
        super(host, deciSec);
        this.definition = definition;
    }

    public final TrackElement getHost() {
        return getRef();
    }

    /**
     * The element the accessory acts on; the same as {@link #getHost()}.
     */
    public TrackElement getElement() {
        return getHost();
    }

    @Override
    public final ObjectType buildEntry() {
        return ObjectType.ACCESSORY;
    }

    public final ElementType getDefinition() {
        return definition;
    }

    /**
     * The state or setting the accessory puts its element in, or null when it puts it in none.
     */
    public Object getTarget() {
        return null;
    }
}

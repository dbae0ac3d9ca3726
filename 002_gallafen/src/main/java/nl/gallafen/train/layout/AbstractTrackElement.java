package nl.gallafen.train.layout;

/**
 * Base class for the tiles that a track runs through, linked to the layout by their connection
 * and answering clicks.
 */
public abstract class AbstractTrackElement extends AbstractTrackPiece implements Clickable {

    protected AbstractTrackElement() {
        super();
    }

    /**
     * Copy constructor; the superclass copies all state.
     */
    protected AbstractTrackElement(final AbstractTrackElement other) {
        super(other);
    }
}

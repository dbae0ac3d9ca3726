package nl.gallafen.train.layout;

/**
 * Base class for track pieces that can be clicked and edited.
 */
public abstract class

        CompositeItem extends AbstractTrackPiece implements Clickable, Editable {

    /**
     * A click with no bound station is still consumed.
     */
    protected CompositeItem() {}

    protected CompositeItem(final CompositeItem copy) {
        super(copy);
    }

}

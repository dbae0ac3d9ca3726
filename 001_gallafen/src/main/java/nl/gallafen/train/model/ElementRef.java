package nl.gallafen.train.model;

/**
 * A ElementRef of the track layout.
 */
public interface ElementRef extends TrackPart {

    /**
     * @return the kind of relay the element switches, NONE when it has none.
     */
    RelayKind getShape();

    /**
     * @return the accessory the element is connected to.
     */
    AccessoryOptions getAccessory();
}

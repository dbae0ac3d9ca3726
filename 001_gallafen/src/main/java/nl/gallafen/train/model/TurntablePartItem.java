package nl.gallafen.train.model;

/**
 * A turntable of the layout made in its editor.
 */
public final class TurntablePartItem extends TrackPartItem implements TurntablePart {
}

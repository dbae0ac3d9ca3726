package nl.gallafen.train.model;

/**
 * A decoupler of the layout made in its editor.
 */
public final class DecouplerPartItem extends TrackPartItem implements DecouplerPart {
}

package nl.gallafen.train.model;

/**
 * A aspect of the layout made in its editor.
 */
public final class AspectPartItem extends TrackPartItem implements AspectPart {
}

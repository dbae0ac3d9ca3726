package nl.gallafen.train.model;

/**
 * A transfer table of the layout made in its editor.
 */
public final class TransferTablePartItem extends TrackPartItem implements TransferTablePart {
}

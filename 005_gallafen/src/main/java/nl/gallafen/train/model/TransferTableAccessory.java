package nl.gallafen.train.model;

/**
 * A transfer table accessory: its configuration gives the tracks the table shifts to.
 */
public interface TransferTableAccessory extends TrackElement {
}

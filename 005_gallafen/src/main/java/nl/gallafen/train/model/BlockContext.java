package nl.gallafen.train.model;

/**
 * An item of the layout that accessory settings are held in; the remote control hub is told of
 * its changes.
 */
public interface BlockContext extends Item {
}

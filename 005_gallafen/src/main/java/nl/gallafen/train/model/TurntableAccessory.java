package nl.gallafen.train.model;

/**
 * A turntable accessory: its configuration gives the tracks the bridge turns to.
 */
public interface TurntableAccessory extends TrackElement {
}

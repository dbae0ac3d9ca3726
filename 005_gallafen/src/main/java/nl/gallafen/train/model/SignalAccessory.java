package nl.gallafen.train.model;

/**
 * A signal accessory: a signal head whose configuration gives the aspects it shows.
 */
public interface SignalAccessory extends TrackElement {
}

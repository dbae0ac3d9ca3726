package nl.gallafen.train.model;

/**
 * A decoupler accessory: an uncoupling track piece that is switched on and off.
 */
public interface DecouplerAccessory extends TrackElement {
}

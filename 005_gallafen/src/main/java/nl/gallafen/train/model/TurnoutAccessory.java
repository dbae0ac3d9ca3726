package nl.gallafen.train.model;

/**
 * A turnout accessory: its configuration gives the kind of turnout.
 */
public interface TurnoutAccessory extends TrackElement {
}

package nl.gallafen.train.model;

/**
 * A track part whose accessory switches between several states, such as a relay, a sound or a
 * level crossing.
 */
public interface ElementState extends TrackPart {
}
